/*
 * Manager for shareable content links; every member comes from BaseEntityShareableContentManager.
 */
package core.client.entity;

import core.client.entity.base.BaseEntityShareableContentManager;

public class EntityShareableContentManager extends BaseEntityShareableContentManager {

	
	public EntityShareableContentManager(){
		super();
	}
}
