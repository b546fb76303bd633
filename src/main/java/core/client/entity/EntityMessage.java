/*
 * Entity message record that only inherits from BaseEntityMessage.
 */
package core.client.entity;

import core.client.entity.base.BaseEntityMessage;

public class EntityMessage  extends BaseEntityMessage {
	
	
	public EntityMessage(){
		super();
	}
}
