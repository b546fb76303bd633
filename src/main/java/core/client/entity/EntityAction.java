/*
 * Entity action record with no members beyond those of BaseEntityAction.
 */
package core.client.entity;

import core.client.entity.base.BaseEntityAction;

public class EntityAction  extends BaseEntityAction {
	
	public EntityAction(){
		super();
	}
}
