/*
 * Declares no members; everything is inherited from BaseDatabase unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseDatabase;

public class Database extends BaseDatabase {

	
}
