/*
 * Shareable content link entity; it adds nothing to BaseEntityShareableContent.
 */
package core.client.entity;

import core.client.entity.base.BaseEntityShareableContent;

public class EntityShareableContent extends BaseEntityShareableContent{
	
	public EntityShareableContent(){
		super();
	}

}
