/*
 * Entity property record with nothing beyond BaseEntityProperty's members.
 */
package core.client.entity;

import core.client.entity.base.BaseEntityProperty;

public class EntityProperty extends BaseEntityProperty  {

	
	public EntityProperty(){
		super();
	}
}
