/*
 * Declares no members; everything is inherited from BaseApplication unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseApplication;

public class Application extends BaseApplication {

	
}
