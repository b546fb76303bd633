/*
 * Entity tag record that only inherits BaseEntityTag's members.
 */
package core.client.entity;

import core.client.entity.base.BaseEntityTag;

public class EntityTag  extends BaseEntityTag{
	
	public EntityTag(){
		super();
	}
}
