/*
 * Maps one row of the Presentation table in a SQLCipher database to public fields and back. save
 * writes every column with a single INSERT OR REPLACE, and create and update both go through it.
 * read fills the fields from the row whose presentation_id matches, and delete removes that row.
 * The relation helpers either cache one linked Product or Document, or query a child table for
 * rows that point at this presentationId. So presentationId must be set before reading, deleting
 * or querying relations. Every database method accepts a transaction database and falls back to
 * DBManager.getDefaultDatabase() when it is null.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.ApplicationView;
import core.client.entity.ApplicationViewManager;
import core.client.entity.AppointmentPresentation;
import core.client.entity.AppointmentPresentationManager;
import core.client.entity.Bookmark;
import core.client.entity.BookmarkManager;
import core.client.entity.Document;
import core.client.entity.ModuleManager;
import core.client.entity.Product;
import core.client.entity.ProductPresentation;
import core.client.entity.ProductPresentationManager;
import core.client.entity.UserApplicationView;
import core.client.entity.UserApplicationViewManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Holds one Presentation row as public mutable fields. Callers set the fields directly, then call
 * save, or call read to overwrite them from the database.
 */
public class BasePresentation extends BaseEntity
{
	/**
	 * Log tag used by the error logging in read, delete and save.
	 */
	private static final String TAG = BasePresentation.class.getSimpleName();

	/**
	 * Column names of the Presentation table. read and save spell these names as literals in their
	 * SQL and cursor lookups, so changing a constant here does not change the SQL, and the
	 * reverse.
	 */
	public static final String COLUMN_COPYRIGHTTEXT = "copyright_text";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_EXPIRATIONDTTM = "expiration_dt_tm";
	public static final String COLUMN_EXTERNALSYSTEMCD = "external_system_cd";
	public static final String COLUMN_EXTERNALSYSTEMVERSION = "external_system_version";
	public static final String COLUMN_FEATURETHUMBNAILDOCUMENTID = "feature_thumbnail_document_id";
	public static final String COLUMN_IMPORTSTATUSCD = "import_status_cd";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_ISCOPYRIGHTED = "copyrighted_ind";
	public static final String COLUMN_ISDELETEENABLED = "delete_enabled_ind";
	public static final String COLUMN_ISEXTERNAL = "external_ind";
	public static final String COLUMN_ISOFFLINE = "offline_ind";
	public static final String COLUMN_ISREADYFOREDITING = "ready_for_editing_ind";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	public static final String COLUMN_ISVISIBLEINMENU = "visible_in_menu_ind";
	public static final String COLUMN_LANGUAGECD = "language_cd";
	public static final String COLUMN_MEDIATYPECD = "media_type_cd";
	public static final String COLUMN_MINIMUMVERSION = "minimum_version";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_OWNERID = "owner_id";
	public static final String COLUMN_PRESENTATIONID = "presentation_id";
	public static final String COLUMN_PRODUCTID = "product_id";
	public static final String COLUMN_PUBLISHEDWITHVERSION = "published_with_version";
	public static final String COLUMN_RELEASENOTES = "release_notes";
	public static final String COLUMN_REQUESTEDEXTERNALSYSTEMVERSION = "requested_external_system_version";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_SHORTDESCRIPTION = "short_description";
	public static final String COLUMN_THUMBNAILDOCUMENTID = "thumbnail_document_id";
	public static final String COLUMN_VERSION = "version";
	/**
	 * The SQL in read, delete and save quotes the literal 'Presentation' rather than using this
	 * constant.
	 */
	public static final String TABLE_NAME = "Presentation";
	
	public String copyrightText;
	public String description;
	/**
	 * Stored as ISO 8601 text through DateHelper; null is written as SQL NULL.
	 */
	public Date expirationDtTm;
	
	public String externalSystemCd;
	
	/**
	 * Long fields are bound to the insert as decimal text, for example 7 becomes "7", and read
	 * back with getLong.
	 */
	public long externalSystemVersion;
	public String featureThumbnailDocumentId;
	
	
	public String importStatusCd;
	
	
	/**
	 * Booleans are written as "1" or "0" and read back as true for any nonzero integer.
	 */
	public boolean isActive;
	public boolean isCopyrighted;
	public boolean isDeleteEnabled;
	public boolean isExternal;
	public boolean isOffline;
	public boolean isReadyForEditing;
	public boolean isSystemDefined;
	public boolean isVisibleInMenu;
	
	public String languageCd;
		public String mediaTypeCd;
		
		public long minimumVersion;
		public Date modifiedDtTm;
		public String modifiedId;
		public String name;
		
		public String ownerId;
		public String presentationId;
		
	public String productId;
	
	public String publishedWithVersion;
		public String releaseNotes;
		
		public long requestedExternalSystemVersion;
		public String rowHash;
		public String rowHashProviderId;
		public String shortDescription;
		public String thumbnailDocumentId;
		public long version;
	
	public IUser userContext;

	/**
	 * Both are given defaults by the no-argument constructor, and again by save whenever they are
	 * null, because save binds them without a null branch.
	 */
	public Date createdDtTm;
	public String createdId;

	/**
	 * Sets the creation time to now and the creator to the default id, and leaves presentationId
	 * null until the caller assigns one.
	 */
	public BasePresentation()
	{
		createdDtTm = new Date();
		createdId = "00000000-0000-0000-0000-000000000000";
		
		presentationId = null;

		
		
		createdId = "00000000-0000-0000-0000-000000000000";
	}
	
	/**
	 * Sets only the key. createdDtTm and createdId stay null here, and save fills them in before
	 * writing.
	 */
	public BasePresentation(String primaryKey)
	{
		this.presentationId = primaryKey;
	}
	
	/**
	 * Starts from the defaults of the no-argument constructor, then copies every persisted field
	 * when data is a BasePresentation; any other BaseEntity leaves the defaults in place.
	 */
	public BasePresentation(BaseEntity data) 
	{
		this();
		this.initialize(data);
	}
	
	/**
	 * Cache for getAssociatedProduct. initialize and clear leave it untouched, so it can outlive a
	 * change of productId until the next lookup.
	 */
	public Product product;
	/**
	 * TextUtils.equals treats two nulls as equal, so a cached product with a null id is reused
	 * while productId is also null.
	 */
	public Product getAssociatedProduct(SQLiteDatabase transactionDatabase)
	{
		// The cached product is re-read when it is missing or when its productId differs
		// from this.productId. read(null, ...) then uses the id assigned just before.
		// The read result is not checked, so after a failed read the returned Product holds only
		// its id.
		if (this.product == null  || !TextUtils.equals(product.productId, productId))
		{
			this.product = new Product();
			this.product.productId = this.productId;
			this.product.read( null, transactionDatabase);
		}
		return this.product;
	}
	
	/**
	 * Cache for getAssociatedThumbnailDocument, refreshed on the same rule as the product cache.
	 */
	public Document thumbnailDocument;
	/**
	 * For example, if thumbnailDocumentId changes from "A" to "B", the cached document still holds
	 * "A", so a new Document is built with id "B" and read. A second call with "B" returns the
	 * cached one without a database read.
	 */
	public Document getAssociatedThumbnailDocument(SQLiteDatabase transactionDatabase)
	{
		if (this.thumbnailDocument == null  || !TextUtils.equals(thumbnailDocument.documentId, thumbnailDocumentId))
		{
			this.thumbnailDocument = new Document();
			this.thumbnailDocument.documentId = this.thumbnailDocumentId;
			this.thumbnailDocument.read( null, transactionDatabase);
		}
		return this.thumbnailDocument;
	}

	
		/**
		 * Each relation query below builds its SQL from this.presentationId rather than binding
		 * it, and each call runs a fresh query through the matching manager's readAll with no
		 * caching.
		 */
		public List<UserApplicationView> userApplicationViewsByPluginPresentationId(SQLiteDatabase transactionDatabase)
		{
			UserApplicationViewManager mgr = new UserApplicationViewManager();
			Class<UserApplicationView> c = UserApplicationView.class;
			// The id is escaped before being placed in quotes. For example, an id of ab'c yields
			// plugin_presentation_id = 'ab''c'.
			String query = String.format("SELECT * FROM UserApplicationView WHERE %s", String.format("plugin_presentation_id = '%s'", escapeSqlLiteral(this.presentationId)));
			List<UserApplicationView> ret = mgr.readAll(c, query, transactionDatabase);
			return ret;
		}
		
	
		/**
		 * Returns the ProductPresentation rows whose presentation_id matches this instance.
		 */
		public List<ProductPresentation> productPresentationsByPresentationId(SQLiteDatabase transactionDatabase)
		{
			ProductPresentationManager mgr = new ProductPresentationManager();
			Class<ProductPresentation> c = ProductPresentation.class;
			String query = String.format("SELECT * FROM ProductPresentation WHERE %s", String.format("presentation_id = '%s'", escapeSqlLiteral(this.presentationId)));
			List<ProductPresentation> ret = mgr.readAll(c, query, transactionDatabase);
			return ret;
		}
		
	
		/**
		 * Returns the AppointmentPresentation rows whose presentation_id matches this instance.
		 */
		public List<AppointmentPresentation> appointmentPresentationsByPresentationId(SQLiteDatabase transactionDatabase)
		{
			AppointmentPresentationManager mgr = new AppointmentPresentationManager();
			Class<AppointmentPresentation> c = AppointmentPresentation.class;
			String query = String.format("SELECT * FROM AppointmentPresentation WHERE %s", String.format("presentation_id = '%s'", escapeSqlLiteral(this.presentationId)));
			List<AppointmentPresentation> ret = mgr.readAll(c, query, transactionDatabase);
			return ret;
		}
		
	
		/**
		 * Returns the Bookmark rows whose presentation_id matches this instance.
		 */
		public List<Bookmark> bookmarksByPresentationId(SQLiteDatabase transactionDatabase)
		{
			BookmarkManager mgr = new BookmarkManager();
			Class<Bookmark> c = Bookmark.class;
			String query = String.format("SELECT * FROM Bookmark WHERE %s", String.format("presentation_id = '%s'", escapeSqlLiteral(this.presentationId)));
			List<Bookmark> ret = mgr.readAll(c, query, transactionDatabase);
			return ret;
		}
		
	
		/**
		 * Returns the Module rows whose presentation_id matches this instance. The type is written
		 * with its full package name, core.client.entity.Module.
		 */
		public List<core.client.entity.Module> modulesByPresentationId(SQLiteDatabase transactionDatabase)
		{
			ModuleManager mgr = new ModuleManager();
			Class<core.client.entity.Module> c = core.client.entity.Module.class;
			String query = String.format("SELECT * FROM Module WHERE %s", String.format("presentation_id = '%s'", escapeSqlLiteral(this.presentationId)));
			List<core.client.entity.Module> ret = mgr.readAll(c, query, transactionDatabase);
			return ret;
		}
		
	
		/**
		 * Matches on plugin_presentation_id, the same column used by the UserApplicationView
		 * query.
		 */
		public List<ApplicationView> applicationViewsByPluginPresentationId(SQLiteDatabase transactionDatabase)
		{
			ApplicationViewManager mgr = new ApplicationViewManager();
			Class<ApplicationView> c = ApplicationView.class;
			String query = String.format("SELECT * FROM ApplicationView WHERE %s", String.format("plugin_presentation_id = '%s'", escapeSqlLiteral(this.presentationId)));
			List<ApplicationView> ret = mgr.readAll(c, query, transactionDatabase);
			return ret;
		}
		
	
	/**
	 * Copies all 34 persisted fields from another presentation by plain assignment, so Date fields
	 * end up referring to the same Date objects as the source. The product, thumbnailDocument and
	 * userContext fields are not copied.
	 */
	@Override
	public void initialize(BaseEntity entityData)
	{
		// Input of any other type is ignored silently, and this instance keeps its current values.
		if (entityData instanceof BasePresentation)
		{
			BasePresentation data = (BasePresentation)entityData;
			this.presentationId = data.presentationId;
			this.productId = data.productId;
			this.name = data.name;
			this.version = data.version;
			this.externalSystemCd = data.externalSystemCd;
			this.externalSystemVersion = data.externalSystemVersion;
			this.requestedExternalSystemVersion = data.requestedExternalSystemVersion;
			this.importStatusCd = data.importStatusCd;
			this.minimumVersion = data.minimumVersion;
			this.languageCd = data.languageCd;
			this.expirationDtTm = data.expirationDtTm;
			this.thumbnailDocumentId = data.thumbnailDocumentId;
			this.featureThumbnailDocumentId = data.featureThumbnailDocumentId;
			this.isExternal = data.isExternal;
			this.isCopyrighted = data.isCopyrighted;
			this.isVisibleInMenu = data.isVisibleInMenu;
			this.copyrightText = data.copyrightText;
			this.releaseNotes = data.releaseNotes;
			this.isOffline = data.isOffline;
			this.publishedWithVersion = data.publishedWithVersion;
			this.ownerId = data.ownerId;
			this.isActive = data.isActive;
			this.createdDtTm = data.createdDtTm;
			this.createdId = data.createdId;
			this.modifiedDtTm = data.modifiedDtTm;
			this.modifiedId = data.modifiedId;
			this.mediaTypeCd = data.mediaTypeCd;
			this.isReadyForEditing = data.isReadyForEditing;
			this.description = data.description;
			this.shortDescription = data.shortDescription;
			this.isDeleteEnabled = data.isDeleteEnabled;
			this.rowHash = data.rowHash;
			this.rowHashProviderId = data.rowHashProviderId;
			this.isSystemDefined = data.isSystemDefined;
		}
	}
	
	/**
	 * Resets the same 34 persisted fields to null, 0 or false, and leaves the cached relations and
	 * userContext as they are.
	 */
	public void clear()
	{
		this.presentationId = null;
		this.productId = null;
		this.name = null;
		this.version = 0;
		this.externalSystemCd = null;
		this.externalSystemVersion = 0;
		this.requestedExternalSystemVersion = 0;
		this.importStatusCd = null;
		this.minimumVersion = 0;
		this.languageCd = null;
		this.expirationDtTm = null;
		this.thumbnailDocumentId = null;
		this.featureThumbnailDocumentId = null;
		this.isExternal = false;
		this.isCopyrighted = false;
		this.isVisibleInMenu = false;
		this.copyrightText = null;
		this.releaseNotes = null;
		this.isOffline = false;
		this.publishedWithVersion = null;
		this.ownerId = null;
		this.isActive = false;
		// A later save restores defaults for these two fields, because it fills them when they are
		// null.
		this.createdDtTm = null;
		this.createdId = null;
		this.modifiedDtTm = null;
		this.modifiedId = null;
		this.mediaTypeCd = null;
		this.isReadyForEditing = false;
		this.description = null;
		this.shortDescription = null;
		this.isDeleteEnabled = false;
		this.rowHash = null;
		this.rowHashProviderId = null;
		this.isSystemDefined = false;
	}
	
    /** 
     * Equivalent to calling save(); creates a new entity instance in the database using the data in this instance.  
     * @param transactionDatabase The current database transaction that can be used to save subordinate
     * entity instances within the same transaction.
     */       
	@Override
	public boolean create(SQLiteDatabase transactionDatabase)  //override

	{
		// No separate insert path exists. Because save uses INSERT OR REPLACE, create also
		// overwrites a row that conflicts on a unique constraint.
		return this.save(transactionDatabase);
	}

    /** 
     * Reads the current row for this presentation id into this instance.
     * @param pkey The presentation id of the row to read; when null, the presentationId of this instance is used.
     * @param transactionDatabase The current database transaction.
     */
	@Override
	public boolean read(String pkey, SQLiteDatabase transactionDatabase)  //override
	{
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;
		
		try
		{
			// With no explicit key, the row to load is the one matching this instance's current
			// presentationId.
			if (pkey == null)
			{
				pkey = this.presentationId;
			}
			
			// A null transaction runs the query on the default database instead of inside the
			// caller's transaction.
			if (database == null)
			{
				database = DBManager.getDefaultDatabase();
			}
			
			// The key is bound to the ? placeholder, so it needs no escaping, unlike the SQL built
			// by the relation queries and delete.
			String selectQuery = "SELECT * FROM 'Presentation' WHERE presentation_id = ? ;";

			List<String> qBinds = new ArrayList<String>();
			
			if (pkey != null)
			{
				qBinds.add(pkey);
			}
			else if (this.presentationId != null)
			{
				qBinds.add(this.presentationId);
			}

			// The bind array holds the one key chosen above.
			cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

			// Only the first matching row is used. When no row matches, every field keeps its
			// previous value and the method returns false.
			if(cursor.moveToFirst())
			{
			    // Each column is found by name, so the order of columns in the table does not
			    // matter here. presentationId is also overwritten with the value stored in the
			    // row.
			    this.presentationId = cursor.getString(cursor.getColumnIndex("presentation_id"));
			    this.productId = cursor.getString(cursor.getColumnIndex("product_id"));
			    this.name = cursor.getString(cursor.getColumnIndex("name"));
			    this.version = cursor.getLong(cursor.getColumnIndex("version"));
			    this.externalSystemCd = cursor.getString(cursor.getColumnIndex("external_system_cd"));
			    this.externalSystemVersion = cursor.getLong(cursor.getColumnIndex("external_system_version"));
			    this.requestedExternalSystemVersion = cursor.getLong(cursor.getColumnIndex("requested_external_system_version"));
			    this.importStatusCd = cursor.getString(cursor.getColumnIndex("import_status_cd"));
			    this.minimumVersion = cursor.getLong(cursor.getColumnIndex("minimum_version"));
			    this.languageCd = cursor.getString(cursor.getColumnIndex("language_cd"));
			    // The three date columns are stored as ISO 8601 text and are turned back into Date
			    // objects by DateHelper.
			    this.expirationDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("expiration_dt_tm")));
			    this.thumbnailDocumentId = cursor.getString(cursor.getColumnIndex("thumbnail_document_id"));
			    this.featureThumbnailDocumentId = cursor.getString(cursor.getColumnIndex("feature_thumbnail_document_id"));
			    // Indicator columns map to true for any nonzero value. This is the inverse of the
			    // "1"/"0" that save writes.
			    this.isExternal = cursor.getInt(cursor.getColumnIndex("external_ind")) != 0;
			    this.isCopyrighted = cursor.getInt(cursor.getColumnIndex("copyrighted_ind")) != 0;
			    this.isVisibleInMenu = cursor.getInt(cursor.getColumnIndex("visible_in_menu_ind")) != 0;
			    this.copyrightText = cursor.getString(cursor.getColumnIndex("copyright_text"));
			    this.releaseNotes = cursor.getString(cursor.getColumnIndex("release_notes"));
			    this.isOffline = cursor.getInt(cursor.getColumnIndex("offline_ind")) != 0;
			    this.publishedWithVersion = cursor.getString(cursor.getColumnIndex("published_with_version"));
			    this.ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
			    this.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
			    this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
			    this.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
			    this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
			    this.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
			    this.mediaTypeCd = cursor.getString(cursor.getColumnIndex("media_type_cd"));
			    this.isReadyForEditing = cursor.getInt(cursor.getColumnIndex("ready_for_editing_ind")) != 0;
			    this.description = cursor.getString(cursor.getColumnIndex("description"));
			    this.shortDescription = cursor.getString(cursor.getColumnIndex("short_description"));
			    this.isDeleteEnabled = cursor.getInt(cursor.getColumnIndex("delete_enabled_ind")) != 0;
			    this.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
			    this.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
			    this.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;
					    
				ret = true;
			}

		}
		catch (Exception e)
		{
			// Any failure, whether in the query, a column lookup or date parsing, is logged and
			// returns false. Fields assigned before the failure keep their new values.
			Log.e(TAG, "read failed", e);
			return ret;
		}
		finally
		{
			// The cursor is closed on every path, including the early return from the catch block.
			if (cursor != null)
			{
				cursor.close();
			}
		}		

		return ret;
	}
    
    /** 
     * Equivalent to calling save(); updates this instance or inserts a new instance into the database.  
     * @param transactionDatabase The current database transaction that can be used to save subordinate
     * entity instances within the same transaction.
     */       
     
    @Override
	public boolean update(SQLiteDatabase transactionDatabase) //override	
    {
        // Identical to create: both run save's INSERT OR REPLACE.
        return save(transactionDatabase);           
    }
	
	/** 
	 * This method is invoked by the system to delete the Presentation row matching 
	 * the presentation id of this 
	 * instance. 
     * @param transactionDatabase The current database transaction.
     */
	@Override
    public boolean delete(SQLiteDatabase transactionDatabase) //override
	{
		boolean ret = false; 
		
		SQLiteDatabase database = transactionDatabase;

		SQLiteStatement stmt = null;
		try
	    {
			// Falls back to the default database when no transaction is given, as in read.
			if (database == null)
			{
				database = DBManager.getDefaultDatabase();
			}
			
		    // The key goes into the SQL text through PrimaryKeyWhereClause rather than as a bound
		    // parameter.
		    String sqlStmt = String.format("DELETE FROM 'Presentation' WHERE %s", PrimaryKeyWhereClause(this.presentationId));
		    
		    stmt = database.compileStatement(sqlStmt);
		    stmt.execute();
		    // This is true whenever the statement runs, even if no row matched the key. Any
		    // exception is logged and gives false.
		    ret = true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "delete failed", e);
		}
		finally
		{
			if (stmt != null)
			{
				stmt.close();
			}
		}
	    
		return ret;
	}
	
	
    /** 
     * This method is used to save the data in this instance into the database. If the primary key has a valid 
     * value then the values in the database with the same primary key value will be replaced with data from 
     * this instance.
     * @param transactionDatabase The current database transaction that can be used to save subordinate
     * entity instances within the same transaction.
     */       
	public boolean save(SQLiteDatabase transactionDatabase)
    {
        // This stays false unless executeInsert reports a row id.
        boolean ret = false; //assume failure

		//set default values for ID and Dates
		if (this.createdDtTm == null)
		{
			this.createdDtTm = new Date();
		}

		if (this.createdId == null)
		{
			this.createdId = "00000000-0000-0000-0000-000000000000";
		}
		
		// Falls back to the default database when no transaction is given.
		SQLiteDatabase database = transactionDatabase;
        if (database == null)
        {
	        database = DBManager.getDefaultDatabase();
        }
        
		// The statement is compiled before the try block, so an exception raised while compiling
		// reaches the caller rather than being logged. INSERT OR REPLACE deletes any existing row
		// that conflicts on a unique constraint and then inserts this one. Positions 1 to 34 below
		// follow the column list in this exact order.
		SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'Presentation' (presentation_id, product_id, name, version, external_system_cd, external_system_version, requested_external_system_version, import_status_cd, minimum_version, language_cd, expiration_dt_tm, thumbnail_document_id, feature_thumbnail_document_id, external_ind, copyrighted_ind, visible_in_menu_ind, copyright_text, release_notes, offline_ind, published_with_version, owner_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, media_type_cd, ready_for_editing_ind, description, short_description, delete_enabled_ind, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        
        try
        {
			// The key is bound with no null branch.
			stmt.bindString(1, this.presentationId);

			// Each optional text column follows the same pattern: bind the value when it is
			// present, otherwise bind SQL NULL.
			if (this.productId != null)
			{
				stmt.bindString(2, this.productId);
			}
			else
			{
				stmt.bindNull(2);
			}

			if (this.name != null)
			{
				stmt.bindString(3, this.name);
			}
			else
			{
				stmt.bindNull(3);
			}

			// The number is sent as text, for example version 42 is bound as "42".
			stmt.bindString(4, Long.toString(this.version));

			if (this.externalSystemCd != null)
			{
				stmt.bindString(5, this.externalSystemCd);
			}
			else
			{
				stmt.bindNull(5);
			}

			stmt.bindString(6, Long.toString(this.externalSystemVersion));
			stmt.bindString(7, Long.toString(this.requestedExternalSystemVersion));

			if (this.importStatusCd != null)
			{
				stmt.bindString(8, this.importStatusCd);
			}
			else
			{
				stmt.bindNull(8);
			}

			stmt.bindString(9, Long.toString(this.minimumVersion));

			if (this.languageCd != null)
			{
				stmt.bindString(10, this.languageCd);
			}
			else
			{
				stmt.bindNull(10);
			}

			if (this.expirationDtTm != null)
			{
				// The false argument to DateHelper.formatISO8601 is used for every date column in
				// this method.
				stmt.bindString(11, DateHelper.formatISO8601(this.expirationDtTm, false));
			}
			else
			{
				stmt.bindNull(11);
			}

			if (this.thumbnailDocumentId != null)
			{
				stmt.bindString(12, this.thumbnailDocumentId);
			}
			else
			{
				stmt.bindNull(12);
			}

			if (this.featureThumbnailDocumentId != null)
			{
				stmt.bindString(13, this.featureThumbnailDocumentId);
			}
			else
			{
				stmt.bindNull(13);
			}

			// Booleans are bound as the text "1" or "0".
			stmt.bindString(14, Integer.toString(this.isExternal ? 1 : 0));
			stmt.bindString(15, Integer.toString(this.isCopyrighted ? 1 : 0));
			stmt.bindString(16, Integer.toString(this.isVisibleInMenu ? 1 : 0));

			if (this.copyrightText != null)
			{
				stmt.bindString(17, this.copyrightText);
			}
			else
			{
				stmt.bindNull(17);
			}

			if (this.releaseNotes != null)
			{
				stmt.bindString(18, this.releaseNotes);
			}
			else
			{
				stmt.bindNull(18);
			}

			stmt.bindString(19, Integer.toString(this.isOffline ? 1 : 0));

			if (this.publishedWithVersion != null)
			{
				stmt.bindString(20, this.publishedWithVersion);
			}
			else
			{
				stmt.bindNull(20);
			}

			if (this.ownerId != null)
			{
				stmt.bindString(21, this.ownerId);
			}
			else
			{
				stmt.bindNull(21);
			}

			stmt.bindString(22, Integer.toString(this.isActive ? 1 : 0));
			// createdDtTm is known to be non-null here, because it was defaulted at the start of
			// save.
			stmt.bindString(23, DateHelper.formatISO8601(this.createdDtTm, false));
			stmt.bindString(24, this.createdId);

			if (this.modifiedDtTm != null)
			{
				stmt.bindString(25, DateHelper.formatISO8601(this.modifiedDtTm, false));
			}
			else
			{
				stmt.bindNull(25);
			}

			if (this.modifiedId != null)
			{
				stmt.bindString(26, this.modifiedId);
			}
			else
			{
				stmt.bindNull(26);
			}

			if (this.mediaTypeCd != null)
			{
				stmt.bindString(27, this.mediaTypeCd);
			}
			else
			{
				stmt.bindNull(27);
			}

			stmt.bindString(28, Integer.toString(this.isReadyForEditing ? 1 : 0));

			if (this.description != null)
			{
				stmt.bindString(29, this.description);
			}
			else
			{
				stmt.bindNull(29);
			}

			if (this.shortDescription != null)
			{
				stmt.bindString(30, this.shortDescription);
			}
			else
			{
				stmt.bindNull(30);
			}

			stmt.bindString(31, Integer.toString(this.isDeleteEnabled ? 1 : 0));

			if (this.rowHash != null)
			{
				stmt.bindString(32, this.rowHash);
			}
			else
			{
				stmt.bindNull(32);
			}

			if (this.rowHashProviderId != null)
			{
				stmt.bindString(33, this.rowHashProviderId);
			}
			else
			{
				stmt.bindNull(33);
			}

			stmt.bindString(34, Integer.toString(this.isSystemDefined ? 1 : 0));

            // executeInsert returns -1 when no row was inserted. Any other value is the new row
            // id, and save then reports success.
            if (stmt.executeInsert() != -1)
            {
            	ret = true;
            }
            
        }
        catch (Exception e)
        {
			// Failures while binding or executing are logged and return false.
			Log.e(TAG, "save failed", e);
			return ret;
        }
        finally
        {
            // The compiled statement is released whether the insert succeeded or failed.
            stmt.close();
        }
        
        return ret; //returns success
    }
    
    /**
     * Builds the "where clause" matching the primary key of this instance, used to operate on a single
     * record in the database. The clause is built from this instance's presentationId.
     * @param pkey Not used.
     */   
   private String PrimaryKeyWhereClause(String pkey)
   {
	   
	   String ret = "";
	   
	   ret += String.format("presentation_id='%s' ", this.presentationId != null ? escapeSqlLiteral(this.presentationId) : "null");
	   
	   return ret;
   }

   // Doubles single quotes so the value can be placed inside a quoted SQL literal; null stays null
   private static String escapeSqlLiteral(String value)
   {
	   // For example, It's becomes It''s, which SQLite reads back as It's inside a quoted literal.
	   return value != null ? value.replace("'", "''") : null;
   }
}
