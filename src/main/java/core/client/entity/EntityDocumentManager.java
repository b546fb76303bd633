/*
 * Manager for entity documents, inheriting every member from BaseEntityDocumentManager.
 */
package core.client.entity;

import core.client.entity.base.BaseEntityDocumentManager;

public class EntityDocumentManager extends BaseEntityDocumentManager{
	
	public EntityDocumentManager(){
		super();
	}
}
