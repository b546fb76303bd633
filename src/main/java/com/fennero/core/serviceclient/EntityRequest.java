package com.fennero.core.serviceclient;

import core.client.entity.Presentation;

/**
 * EntityRequest.java																		<br/>
 * <p>
 * Request for the details of an entity:												 	<br/>
 * </p>																						<br/>
 */
public class EntityRequest 
{
	/**
	 * The ID of the entity.
	 */
	public String EntityId = null;
	
	/**
	 * The entity type code.
	 */
	public String EntityTypeCd = null;
	
	/**
	 * The current version.
	 */	
	public long VersionNumber = 0;

	/**
	 * @param presentation the presentation to request
	 */
	public EntityRequest(Presentation presentation) 
	{
		this();
		// The presentation and its presentationId must both be non-null, or this throws
		// NullPointerException. VersionNumber takes the presentation's version.
		this.EntityId = presentation.presentationId.toString();
		// entity type code of presentations
		this.EntityTypeCd = "B65374B3-DB58-E111-B6FE-005056B77599";
		this.VersionNumber = presentation.version;		
	}
	
	public EntityRequest() {
			
	}

}
