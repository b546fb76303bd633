package com.fennero.core.serviceclient;

import com.fennero.core.helpers.DataHelper;
import com.fennero.core.utils.ITLog;

import core.client.entity.Application;
import core.client.entity.ApplicationNomenclatureCulture;
import core.client.entity.ApplicationView;
import core.client.entity.AuthenticationProvider;
import core.client.entity.CodeSet;
import core.client.entity.CodeValue;
import core.client.entity.CodeValueGroup;
import core.client.entity.Culture;
import core.client.entity.EntityMessage;
import core.client.entity.EntityProperty;
import core.client.entity.EntityTopic;
import core.client.entity.Nomenclature;
import core.client.entity.NomenclatureCulture;
import core.client.entity.NomenclatureValue;
import core.client.entity.Setting;
import core.client.entity.SettingManager;
import core.client.entity.User;

import intouch.client.common.DBManager;
import intouch.client.common.entities.Key;
import intouch.client.common.interfaces.SQLiteTransaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * <p>ApplicationConfigurationResult.java													<br/>
 * Result from the Application Configuration Service for an App 							<br/>
 * </p>										   												<br/>
 */
public class ApplicationConfigurationResult extends BaseInfo {

	
	private static final String TAG = ApplicationConfigurationResult.class.getSimpleName();

	public boolean HasApplicationUpdate;
	
	
	/**
	 * The ID of the current application
	 */
	public String ApplicationId;

	/**
	 * The unique identifier for the download package.
	 */
	public String DownloadId;

	/**
	 * The size of the package to be downloaded.
	 */
	public long Size;

	/**
	 * The expiration date as text
	 */
	public String ExpirationDate;
	

	/**
	 * The expiration date, copied to the application record
	 */
	public Date ExpirationDtTm;


	/**
	 * An array of code sets.
	 */
	public List<CodeSet> CodeSets = new ArrayList<>();

	/**
	 * An array of code values.
	 */
	public List<CodeValue> CodeValues = new ArrayList<>();

	/**
	 * Represents an enumeration of services that provide authentication operations.
	 */
	public List<AuthenticationProvider> AuthenticationProviders = new ArrayList<>();

	/**
	 * An array of application views.
	 */
	public List<ApplicationView> ApplicationViews = new ArrayList<>();

	/**
	 * An array of code value groups
	 */
	public List<CodeValueGroup> CodeValueGroups = new ArrayList<>();

	/**
	 * An array of application nomenclature cultures.
	 */
	public List<ApplicationNomenclatureCulture> ApplicationNomenclatureCultures = new ArrayList<>();

	/**
	 * An array of entity messages.
	 */
	public List<EntityMessage> EntityMessages = new ArrayList<>();

	/**
	 * An array of entity properties.
	 */
	public List<EntityProperty> EntityProperties = new ArrayList<>();

	/**
	 * An array of cultures
	 */
	public List<Culture> Cultures = new ArrayList<>();

	/**
	 * An array of nomenclature cultures
	 */
	public List<NomenclatureCulture> NomenclatureCultures = new ArrayList<>();

	/**
	 * An array of nomenclature values.
	 */
	public List<NomenclatureValue> NomenclatureValues = new ArrayList<>();

	/**
	 * An array of nomenclatures
	 */
	public List<Nomenclature> Nomenclatures = new ArrayList<>();

	/**
	 * An array of EntityTopics
	 */
	public List<EntityTopic> EntityTopics = new ArrayList<>();

	/**
	 * An array of users
	 */
	public List<User> Users = new ArrayList<>();
	
	/**
	 * An array of settings
	 */
	public List<Setting> Settings = new ArrayList<>();

	/**
	 * A long description of the product.
	 */
	public String Description;

	/**
	 * May be used to store notes during the release.
	 */
	public String ReleaseNotes;


	/**
	 * SessionId
	 */
	public String SessionId;
	
	/**
	 * The guid id of the thumbnail document
	 */
	public String ThumbnailDocumentId;
	
	/**
	 * The filename of the thumbnail
	 */
	public String ThumbnailFilename;
	
	
	/**
	 * The guid id of the feature thumbnail document
	 */
	public String FeatureThumbnailDocumentId;
	
	/**
	 * The filename of the feature thumbnail
	 */
	public String FeatureThumbnailFilename;
	

	/**
	 * The application class code
	 */
	public String ApplicationClassCd;

	/**
	 * The ID of the owner
	 */
	public String OwnerId;
	
	
	/**
	 * The name of the application
	 */
	public String Name;
	
	
	/**
	 * A document id to be associated
	 */
	public String HeaderImageDocumentId;
	
	/**
	 * The documents name
	 */
	public String HeaderImageDocumentName;

	/**
	 * The disclaimer text
	 */
	public String DisclaimerText;

	/**
	 * The application type code
	 */
	public String ApplicationTypeCd;

	/**
	 * A short description
	 */
	public String ShortDescription;
	
	/**
	 * CurrentApplicationVersionNumber
	 */
	public int CurrentApplicationVersionNumber;
	
	/**
	 * IsBaseLine
	 */
	public boolean IsBaseLine;
		

	public short ExchangeVersion;
	
	public short MinimumVersion;
	

	/**
	 * The published date as text
	 */
	public String PublishedDate;
	

	/**
	 * The published date
	 */
	public Date PublishedDtTm;
	

	private Key PrimaryKey;
	
	/**
	 * Stores the configuration lists and the application record in the local database.
	 */
	public void create() 
	{	
		SQLiteDatabase db = DBManager.getDefaultDatabase();
		// The fifteen lists are written in one DBManager transaction; the application record below
		// is written afterwards, outside that transaction.
		DBManager.inTransaction(db, new SQLiteTransaction() {
			
			@Override
			public boolean run(SQLiteDatabase db) {
				
				// Keep this list order the same as in update() when a list is added. A list
				// missing from the response keeps its empty initial value.
				DataHelper.createList(Settings, db);
				DataHelper.createList(CodeSets, db);
				DataHelper.createList(CodeValues, db);
				DataHelper.createList(CodeValueGroups, db);
				DataHelper.createList(AuthenticationProviders, db);
				DataHelper.createList(ApplicationViews, db);
				DataHelper.createList(Users, db);
				DataHelper.createList(ApplicationNomenclatureCultures, db);
				DataHelper.createList(NomenclatureCultures, db);
				DataHelper.createList(Nomenclatures, db);
				DataHelper.createList(NomenclatureValues, db);
				DataHelper.createList(Cultures, db);
				DataHelper.createList(EntityMessages, db);
				DataHelper.createList(EntityTopics, db);
				DataHelper.createList(EntityProperties, db);
				
				// The run returns true on every path; no list write here reports failure through
				// the return value.
				return true;
			}
		});
		
		// The application record takes the common BaseInfo fields and the header fields of this
		// result, but none of the lists.
		Application application = new Application();
		application.createdDtTm 			= this.CreatedDtTm;
		application.createdId 			= this.CreatedId;
		application.isActive 			= this.IsActive;
		application.modifiedDtTm 		= this.ModifiedDtTm;
		application.modifiedId 			= this.ModifiedId;
		application.applicationClassCd 		= this.ApplicationClassCd;
		application.applicationId 			= this.ApplicationId;
		application.applicationTypeCd 		= this.ApplicationTypeCd;
		application.shortDescription 		= this.ShortDescription;		 
		application.thumbnailDocumentId 		= this.ThumbnailDocumentId;
		application.exchangeVersion		= this.ExchangeVersion;		
		application.minimumVersion 			= this.MinimumVersion;		 
		application.disclaimerText 		= this.DisclaimerText;		 			 			 			 			 							
		application.headerImageDocumentId 		= this.HeaderImageDocumentId;
		application.featureThumbnailDocumentId 	= this.FeatureThumbnailDocumentId;			 	 						
		application.description 		= this.Description;								 	 
		application.releaseNotes 		= this.ReleaseNotes;							 	
		application.expirationDtTm 		= this.ExpirationDtTm;							 
		application.ownerId 		= this.OwnerId;
		application.version 		= this.CurrentApplicationVersionNumber;
		
		application.name	= Name;

		application.disclaimerText 		= this.DisclaimerText;
		
		// A failure here is only logged. create() still returns normally, and this catch does not
		// undo the list rows written above.
		try {
			application.create(db);
		}catch(Exception e) {
			ITLog.e(TAG, "Failed to create", e);
		}
	}


	/**
	 * Updates the configuration lists and the application record in the local database.
	 */
	public void update() 
	{
		SQLiteDatabase db = DBManager.getDefaultDatabase();
		// This uses a single transaction as create() does, with the lists in the same order.
		DBManager.inTransaction(db, new SQLiteTransaction() {
			
			@Override
			public boolean run(SQLiteDatabase db) {		
				
				// Settings are written before deactivateSettingType runs, so each call sees the
				// rows just updated. It is called once per received setting, with that setting's
				// code and id.
				DataHelper.updateList(Settings, db);
				SettingManager settings = new SettingManager();
				for(int i = 0; i < Settings.size(); i++) {
					Setting s = Settings.get(i);
					settings.deactivateSettingType(s.settingCd, s.settingId, db);
				}
				
				
				DataHelper.updateList(CodeSets, db);
				DataHelper.updateList(CodeValues, db);
				DataHelper.updateList(CodeValueGroups, db);
				DataHelper.updateList(AuthenticationProviders, db);
				// Application views go through each item's own update(db) rather than
				// DataHelper.updateList, but still inside this transaction.
				for(int i = 0; i < ApplicationViews.size(); i++) {
					ApplicationView av = ApplicationViews.get(i);
					av.update(db);
				}

				DataHelper.updateList(Users, db);
				DataHelper.updateList(ApplicationNomenclatureCultures, db);
				DataHelper.updateList(NomenclatureCultures, db);
				DataHelper.updateList(Nomenclatures, db);
				DataHelper.updateList(NomenclatureValues, db);
				DataHelper.updateList(Cultures, db);
				DataHelper.updateList(EntityMessages, db);
				DataHelper.updateList(EntityTopics, db);
				DataHelper.updateList(EntityProperties, db);
				
				
				return true;
			}
		});
		
		
		// The record is rebuilt with the same field mapping as create(); a field added there must
		// be added here too.
		Application application = new Application();
		application.createdDtTm = this.CreatedDtTm;
		application.createdId = this.CreatedId;
		application.isActive = this.IsActive;
		application.modifiedDtTm = this.ModifiedDtTm;
		application.modifiedId = this.ModifiedId;
		application.applicationClassCd = this.ApplicationClassCd;
		application.applicationId = this.ApplicationId;
		application.applicationTypeCd = this.ApplicationTypeCd;
		application.shortDescription = this.ShortDescription;		 
		application.thumbnailDocumentId = this.ThumbnailDocumentId;
		application.exchangeVersion = this.ExchangeVersion;
		application.minimumVersion = this.MinimumVersion;		 
		application.disclaimerText = this.DisclaimerText;		 			 			 			 			 							
		application.headerImageDocumentId = this.HeaderImageDocumentId;
		application.featureThumbnailDocumentId = this.FeatureThumbnailDocumentId;			 	 						 	 						
		application.description = this.Description;								 	 
		application.releaseNotes = this.ReleaseNotes;							 	
		application.expirationDtTm = this.ExpirationDtTm;							 	 
		application.ownerId = this.OwnerId;	
		application.version = ( short ) this.CurrentApplicationVersionNumber;
		
		application.name	= this.Name;

		application.disclaimerText 		= this.DisclaimerText;
		
		// Unlike create(), there is no catch here. An exception from the application update
		// reaches the caller after the list transaction has already run.
		application.update(null);
	}


	public void wipeForBaseline()
	{
	}
}
