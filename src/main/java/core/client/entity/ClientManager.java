/*
 * Declares no members; everything is inherited from BaseClientManager unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseClientManager;

public class ClientManager extends BaseClientManager {

	
}
