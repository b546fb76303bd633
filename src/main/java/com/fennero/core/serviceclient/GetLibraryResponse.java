/*
 * Takes a parsed library payload and writes it to the local database, or wipes all library tables
 * for a baseline reload. save() writes published entities, sections, section items, tags and
 * folders in that order inside one transaction. It stops at the first failing write, so nothing is
 * committed unless every step succeeds. wipeForBaseline() clears the same entity kinds in one
 * transaction and then compacts the database file.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.entity.PublishedEntityManager;
import com.fennero.core.helpers.DataHelper;
import com.fennero.core.user.UserSession;

import core.client.entity.Document;
import core.client.entity.EntityTag;
import core.client.entity.EntityTagManager;
import core.client.entity.Folder;
import core.client.entity.FolderManager;
import core.client.entity.Section;
import core.client.entity.SectionItem;
import core.client.entity.SectionItemManager;
import core.client.entity.SectionManager;

import intouch.client.common.DBManager;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class GetLibraryResponse
{
	public String SessionId;
	public String ApplicationId;
	public String Name;
	public int CurrentApplicationVersionNumber;
	public boolean HasApplicationUpdate;
	public int MinimumVersion;
	public String ApplicationClassCd;
	public String ApplicationTypeCd;
	public Date ExpirationDate;
	public Date PublishedDate;
	public String DownloadId;
	public      int            Size;
	public      String         ThumbnailFilename;
	public      String         ThumbnailDocumentId;
	public      String         FeatureThumbnailFilename;
	public      String         FeatureThumbnailDocumentId;
	public      String         ShortDescription;
	public      String         Description;
	public      String         HeaderImageDocumentName;
	public      String         HeaderImageDocumentId;
	public      String         DisclaimerText;
	public      String         ReleaseNotes;
	public      boolean        IsOffline;
	public      boolean        IsActive;

	public boolean IsBaseLine;
	public   List<PublishedEntity> PublishedEntities;
	public   List<Section>         Sections;
	public   List<Folder>          Folders;
	public   List<SectionItem>     SectionItems;
	public   List<EntityTag>       Tags;



	public boolean save()
	{
		// write out the objects returned. returning false indicates that
		// the sync date should not be set
		boolean success= true;
		SQLiteDatabase db = UserSession.getInstance().getDatabase();
		try
		{
			// If an exception escapes a write, the finally block ends the transaction without the
			// success mark. Earlier writes are then rolled back and the exception propagates.
			db.beginTransaction();

			if(PublishedEntities != null)
			{
				for(PublishedEntity publishedEntity : PublishedEntities)
				{
					// success holds the latest write's result; the break stops at the first false,
					// and every later block is guarded by success.
					success = publishedEntity.save(db);
					if(!success) break;
				}
			}
			if(success)
			{
				success = DataHelper.updateList(Sections, db);
			}
			if(success )
			{
				success = DataHelper.updateList(SectionItems, db);
			}

			if(success && Tags != null)
			{
				for (EntityTag tag : Tags)
				{
					success = tag.update(db);
					if (!success) break;

				}
			}

			if(success && Folders != null)
			{
				for (Folder folder : Folders)
				{
					success = folder.update(db);
					// After a folder updates, its thumbnail id is also written as a bare Document
					// row unless it equals this fixed id. A failure there counts as the folder
					// failing.
					if(success && !"00000000-0000-0000-0000-000000000000".equals(folder.thumbnailDocumentId))
					{
						Document d = new Document();
						d.documentId = folder.thumbnailDocumentId;
						success = d.update(db);
					}
					if (!success) break;
				}
			}

			// The transaction is marked only when every write returned true; otherwise
			// endTransaction discards all of this save's writes.
			if(success) db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}

		return success;
	}

	public void wipeForBaseline()
	{
		SQLiteDatabase db = DBManager.getDefaultDatabase();
		db.beginTransaction();
		try
		{
			// delete all of the library data from the database
			PublishedEntityManager.wipeForBaseline(db);
			SectionManager.wipeForBaseline(db);
			EntityTagManager.wipeForBaseline(db);
			FolderManager.wipeForBaseline(db);
			SectionItemManager.wipeForBaseline(db);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			// VACUUM runs after endTransaction because SQLite refuses it inside an open
			// transaction. Being in finally, it also runs when a wipe throws.
			db.execSQL("VACUUM"); // compact the database
		}

	}
}
