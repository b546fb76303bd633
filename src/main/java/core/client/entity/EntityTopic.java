/*
 * Entity topic record with no members beyond BaseEntityTopic.
 */
package core.client.entity;

import core.client.entity.base.BaseEntityTopic;

public class EntityTopic  extends BaseEntityTopic{

	
	public EntityTopic(){
		super();
	}
}
