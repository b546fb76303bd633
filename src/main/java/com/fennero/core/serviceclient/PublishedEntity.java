/*
 * Describes one published entity from the server and stores it locally through save. Only an
 * entity of the presentation type updates a Presentation row, while tags and the thumbnail
 * Document are written for any type. Each step runs only if every earlier step succeeded.
 */
package com.fennero.core.serviceclient;

import core.client.entity.Document;
import core.client.entity.EntityTag;
import core.client.entity.Presentation;

import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class PublishedEntity {
	
	//////////////////
	/// Attributes ///
	//////////////////
	public String EntityId;
	public String EntityTypeCd;
	public Date CreatedDate;
	public Date ModifiedDate;
	public Date CreatedDtTm;
	public Date ModifiedDtTm;
	public String CreatedId;
	public String ModifiedId;
	public String MediaTypeCd;
	public int VersionNumber;
	public int RequestedVersionNumber;
	public int MinimumVersion;
	public Date PublishedDate;
	public String Name;
	public String ShortDescription;
	public String ReleaseNotes;
	public String ThumbnailFileName;
	public String ContentDocumentId;
	public String ChangeSetDocumentId;
	public Date ExpirationDate;
	public Date ExpirationDtTm;
	public boolean IsActive;
	public long Size;
	public List<EntityTag> EntityTags;
	public String ThumbnailDocumentId;
	
	
	/**
	 * Returns true when nothing needed saving. Example: an entity of another type with no tags and
	 * a null ThumbnailDocumentId returns true without touching db.
	 */
	public boolean save( SQLiteDatabase db ){
		boolean success=true;
		
		// presentation entity type
		if( this.EntityTypeCd!= null && "B65374B3-DB58-E111-B6FE-005056B77599".equalsIgnoreCase(this.EntityTypeCd)){
			Presentation p = new Presentation();
			p.presentationId = this.EntityId;
			// The read's result is not checked, so the fields set below are saved whether or not a
			// stored row was found.
			p.read(null, null);
			p.externalSystemVersion = this.VersionNumber;
			p.thumbnailDocumentId = this.ThumbnailDocumentId;
			p.name = this.Name;
			p.minimumVersion = this.MinimumVersion;
			p.mediaTypeCd = this.MediaTypeCd;
			p.isActive = this.IsActive;
			p.releaseNotes = this.ReleaseNotes;
			p.expirationDtTm = this.ExpirationDtTm;
			p.shortDescription = this.ShortDescription;
			success = p.save(db);
		}
				
		// Tags save in list order and stop at the first failure, which leaves the later tags
		// unsaved.
		if( success && this.EntityTags != null ){
			for( EntityTag et : this.EntityTags){
				success = et.save(db);
				if( ! success ) break;
			}
		}
		
		if( success && this.ThumbnailDocumentId != null ){
			Document document = new Document(this.ThumbnailDocumentId);
			// An existing document only gets its name replaced; otherwise a new one is created
			// with this id and name.
			if( document.read(null, null)){
				document.name = this.ThumbnailFileName;
				success = document.update(db);
			} else {
				document.name = this.ThumbnailFileName;
				success = document.create(db);
			}
		}
		
		return success;
	}
}
