/*
 * Entity-document link entity; it only inherits BaseEntityDocument.
 */
package core.client.entity;

import core.client.entity.base.BaseEntityDocument;

public class EntityDocument  extends BaseEntityDocument {
	
	public EntityDocument(){
		super();
	}
}
