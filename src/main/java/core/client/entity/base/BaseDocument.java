/*
 * Maps one row of the Document table onto public fields, then reads, writes and deletes that row
 * through SQLCipher. Each of these falls back to DBManager's default database when no transaction
 * database is passed. create and update both go through save, which issues a single INSERT OR
 * REPLACE holding every column, while read fills the fields from the first row whose document_id
 * matches. The ...By...DocumentId methods find rows in other tables that point at this document,
 * by building a quoted WHERE clause from documentId and handing it to that table's manager. Most
 * failures are logged and reported as false instead of thrown.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Application;
import core.client.entity.ApplicationManager;
import core.client.entity.ApplicationView;
import core.client.entity.ApplicationViewManager;
import core.client.entity.DatabaseScript;
import core.client.entity.DatabaseScriptManager;
import core.client.entity.EntityDocument;
import core.client.entity.EntityDocumentManager;
import core.client.entity.MessageTemplate;
import core.client.entity.MessageTemplateManager;
import core.client.entity.ModuleManager;
import core.client.entity.Presentation;
import core.client.entity.PresentationManager;
import core.client.entity.Product;
import core.client.entity.ProductManager;
import core.client.entity.Resource;
import core.client.entity.ResourceManager;
import core.client.entity.Slide;
import core.client.entity.SlideManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseDocument extends BaseEntity {

	private static final String TAG = BaseDocument.class.getSimpleName();
	
	// Table and column names
	public static final String TABLE_NAME             = "Document";
	/**
	 * BaseDocumentManager.buildObject uses these same constants, so renaming a column here changes
	 * read, save and the manager's row mapping together.
	 */
	public static final String COLUMN_DOCUMENTID      = "document_id";
	public static final String COLUMN_DOCUMENTTYPECD  = "document_type_cd";
	public static final String COLUMN_CONTENTTYPECD   = "content_type_cd";
	public static final String COLUMN_NAME            = "name";
	public static final String COLUMN_PATH            = "path";
	public static final String COLUMN_SIZE            = "size";
	public static final String COLUMN_HASHVALUE       = "hash_value";
	public static final String COLUMN_ISACTIVE        = "active_ind";
	public static final String COLUMN_CREATEDDTTM     = "created_dt_tm";
	public static final String COLUMN_CREATEDID       = "created_id";
	public static final String COLUMN_MODIFIEDDTTM    = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID      = "modified_id";
	public static final String COLUMN_TAG             = "tag";	
	public static final String COLUMN_ROWHASH         = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	
	// properties
	public String documentId;
	public String documentTypeCd;
	public String contentTypeCd;
	public String name;
	public String path;
	/**
	 * Stored through save as decimal text and read back with getLong.
	 */
	public long	   size;
	public String hashValue;
	/**
	 * This flag and isSystemDefined are stored as 1 or 0 and read back as any value other than 0
	 * meaning true.
	 */
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String tag;		
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;
	
	/**
	 * No constructor, initialize, clear or persistence method here sets or copies userContext.
	 */
	public IUser userContext;
	
	public BaseDocument() {
		
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.documentId = null;
		this.createdId = "00000000-0000-0000-0000-000000000000";		
	}
	
	/**
	 * Does not chain to the no-argument constructor, so createdDtTm and createdId stay null until
	 * save fills in its own defaults.
	 */
	public BaseDocument(String primaryKey) {
		this.documentId = primaryKey;
	}
	
	/**
	 * Starts from the no-argument defaults, then copies every persisted field when data is a
	 * BaseDocument; for any other entity type the defaults remain.
	 */
	public BaseDocument(BaseEntity data) {
		this();
		this.initialize(data);
	}
	
	/**
	 * Each ...By...DocumentId method has this shape: it builds a WHERE on one foreign-key column
	 * equal to documentId, escaped by escapeLiteral, and returns whatever that manager's readAll
	 * gives for the SQL and the unchanged database argument.
	 */
	public List<MessageTemplate> messageTemplatesByTemplateDocumentId(SQLiteDatabase database) {
		MessageTemplateManager mgr = new MessageTemplateManager();
		Class<MessageTemplate> c = MessageTemplate.class;
		String query = String.format("SELECT * FROM MessageTemplate WHERE %s", 
				 String.format("template_document_id = '%s'", escapeLiteral(this.documentId)));
		List<MessageTemplate> ret = mgr.readAll(c, query, database);
				
		return ret;
	}
	
	public List<Product> productsByLogoDocumentId(SQLiteDatabase database) {
		ProductManager mgr = new ProductManager();
		Class<Product> c = Product.class;
		String query = String.format("SELECT * FROM Product WHERE %s", 
				 String.format("logo_document_id = '%s'", escapeLiteral(this.documentId)));
		List<Product> ret = mgr.readAll(c, query, database);
				
		return ret;
	}
	
	public List<Presentation> presentationsByThumbnailDocumentId(SQLiteDatabase database) {
		PresentationManager mgr = new PresentationManager();
		Class<Presentation> c = Presentation.class;
		String query = String.format("SELECT * FROM Presentation WHERE %s", 
				 String.format("thumbnail_document_id = '%s'", escapeLiteral(this.documentId)));
		List<Presentation> ret = mgr.readAll(c, query, database);
				
		return ret;
	}
	
	public List<EntityDocument> entityDocumentsByDocumentId(SQLiteDatabase database) {
		EntityDocumentManager mgr = new EntityDocumentManager();
		Class<EntityDocument> c = EntityDocument.class;
		String query = String.format("SELECT * FROM EntityDocument WHERE %s", 
				 String.format("document_id = '%s'", escapeLiteral(this.documentId)));
		List<EntityDocument> ret = mgr.readAll(c, query, database);
				
		return ret;
	}
	
	public List<Application> applicationsByLogoDocumentId(SQLiteDatabase database) {
		ApplicationManager mgr = new ApplicationManager();
		Class<Application> c = Application.class;
		String query = String.format("SELECT * FROM Application WHERE %s", 
				 String.format("logo_document_id = '%s'", escapeLiteral(this.documentId)));
		List<Application> ret = mgr.readAll(c, query, database);
				
		return ret;
	}
	
	public List<Application> applicationsByThumbnailDocumentId(SQLiteDatabase database) {
		ApplicationManager mgr = new ApplicationManager();
		Class<Application> c = Application.class;
		String query = String.format("SELECT * FROM Application WHERE %s", 
				 String.format("thumbnail_document_id = '%s'", escapeLiteral(this.documentId)));
		List<Application> ret = mgr.readAll(c, query, database);
				
		return ret;
	}
	
	/**
	 * The three Application lookups differ only in the column they match: logo, thumbnail or
	 * feature thumbnail.
	 */
	public List<Application> applicationsByFeatureThumbnailDocumentId(SQLiteDatabase database) {
		ApplicationManager mgr = new ApplicationManager();
		Class<Application> c = Application.class;
		String query = String.format("SELECT * FROM Application WHERE %s", 
				 String.format("feature_thumbnail_document_id = '%s'", escapeLiteral(this.documentId)));
		List<Application> ret = mgr.readAll(c, query, database);
				
		return ret;
	}
	
	public List<Slide> slidesByThumbnailDocumentId(SQLiteDatabase database) {
		SlideManager mgr = new SlideManager();
		Class<Slide> c = Slide.class;
		String query = String.format("SELECT * FROM Slide WHERE %s", 
				 String.format("thumbnail_document_id = '%s'", escapeLiteral(this.documentId)));
		List<Slide> ret = mgr.readAll(c, query, database);
				
		return ret;
	}
	
	public List<Resource> resourcesByDocumentId(SQLiteDatabase database) {
		ResourceManager mgr = new ResourceManager();
		Class<Resource> c = Resource.class;
		String query = String.format("SELECT * FROM Resource WHERE %s", 
				 String.format("document_id = '%s'", escapeLiteral(this.documentId)));
		List<Resource> ret = mgr.readAll(c, query, database);
				
		return ret;
	}
	
	public List<core.client.entity.Module> modulesByThumbnailDocumentId(SQLiteDatabase database) {
		ModuleManager mgr = new ModuleManager();
		Class<core.client.entity.Module> c = core.client.entity.Module.class;
		String query = String.format("SELECT * FROM Module WHERE %s", 
				 String.format("thumbnail_document_id = '%s'", escapeLiteral(this.documentId)));
		List<core.client.entity.Module> ret = mgr.readAll(c, query, database);
				
		return ret;
	}
	
	public List<ApplicationView> applicationViewsByImageDocumentId(SQLiteDatabase database) {
		ApplicationViewManager mgr = new ApplicationViewManager();
		Class<ApplicationView> c = ApplicationView.class;
		String query = String.format("SELECT * FROM ApplicationView WHERE %s", 
				 String.format("image_document_id = '%s'", escapeLiteral(this.documentId)));
		List<ApplicationView> ret = mgr.readAll(c, query, database);
				
		return ret;
	}
	
	public List<DatabaseScript> databaseScriptsBySqlDocumentId(SQLiteDatabase database) {
		DatabaseScriptManager mgr = new DatabaseScriptManager();
		Class<DatabaseScript> c = DatabaseScript.class;
		String query = String.format("SELECT * FROM DatabaseScript WHERE %s", 
				 String.format("sql_document_id = '%s'", escapeLiteral(this.documentId)));
		List<DatabaseScript> ret = mgr.readAll(c, query, database);
				
		return ret;
	}
	
	/**
	 * Copies field references, so the Date objects are shared with the source, not duplicated. An
	 * argument that is not a BaseDocument leaves this object unchanged.
	 */
	@Override
	public void initialize(BaseEntity entityData) {
		if (entityData instanceof BaseDocument) {
			BaseDocument data = (BaseDocument) entityData;		
					
			this.documentId = data.documentId;
			this.documentTypeCd = data.documentTypeCd;
			this.contentTypeCd = data.contentTypeCd;
			this.name = data.name;
			this.path = data.path;
			this.size = data.size;
			this.hashValue = data.hashValue;
			this.isActive = data.isActive;
			this.createdDtTm = data.createdDtTm;
			this.createdId = data.createdId;
			this.modifiedDtTm = data.modifiedDtTm;
			this.modifiedId = data.modifiedId;
			this.tag = data.tag;			
			this.rowHash = data.rowHash;
			this.rowHashProviderId = data.rowHashProviderId;
			this.isSystemDefined = data.isSystemDefined;
		}
	}
	
	/**
	 * Resets persisted fields to null, 0 or false. Unlike the no-argument constructor it sets no
	 * creation defaults, but save restores createdDtTm and createdId if the object is saved after
	 * clearing. userContext is left as it is.
	 */
	public void clear() {
		this.documentId = null;
		this.documentTypeCd = null;
		this.contentTypeCd = null;
		this.name = null;
		this.path = null;
		this.size = 0;
		this.hashValue = null;
		this.isActive = false;
		this.createdDtTm = null;
		this.createdId = null;
		this.modifiedDtTm = null;
		this.modifiedId = null;
		this.tag = null;		
		this.rowHash = null;
		this.rowHashProviderId = null;
		this.isSystemDefined = false;
	}
	
	/**
	 * create and update both run the same INSERT OR REPLACE in save, so neither checks first
	 * whether the row exists.
	 */
	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		
		return save(transactionDatabase);
	}

	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		net.sqlcipher.Cursor cursor = null;		
		try {									
			// A null primaryKey means reload this object's own row by its documentId.
			if (primaryKey == null) 
				primaryKey = this.documentId;
			
			SQLiteDatabase database = transactionDatabase;
			if (database == null)
				database = DBManager.getDefaultDatabase();
			// The key goes in as a bind argument, not spliced into the SQL, so quotes in it need
			// no escaping here.
			String selectQuery = "SELECT * "
							+ "FROM '" + TABLE_NAME + "' "
							+ "WHERE " + COLUMN_DOCUMENTID + " = ? ;";
			
			List<String> qBinds = new ArrayList<String>();
			if (primaryKey != null)
				qBinds.add(primaryKey);
			else if (this.documentId != null)
				qBinds.add(this.documentId);
			
			cursor = database.rawQuery(selectQuery, qBinds.toArray(
					new String[qBinds.size()]));
						
			// Only the first row is used. False covers both "not found" and any logged
			// exception.
			if (cursor.moveToFirst()){				
				// Fields are overwritten only when a row is found, so with no match the object
				// keeps its earlier values. An exception part way through leaves the fields set up
				// to that point.
				this.documentId = cursor.getString(cursor.getColumnIndex(COLUMN_DOCUMENTID));
				this.documentTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_DOCUMENTTYPECD));
				this.contentTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENTTYPECD));
				this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				this.path = cursor.getString(cursor.getColumnIndex(COLUMN_PATH));
				this.size = cursor.getLong(cursor.getColumnIndex(COLUMN_SIZE));
				this.hashValue = cursor.getString(cursor.getColumnIndex(COLUMN_HASHVALUE));
				this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
				// Dates are kept as ISO 8601 text and parsed back with DateHelper.
				this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
				this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
				this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
				this.tag = cursor.getString(cursor.getColumnIndex(COLUMN_TAG));			
				this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
				this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;
				ret = true;
			}
		} catch (Exception ex) {			
			Log.e(TAG, "read failed", ex);
		} finally {
			if (cursor != null)			
				cursor.close();			
		}
		
		return ret;
	}

	@Override
	public boolean update(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}

	/**
	 * Returns true whenever the statement runs without throwing, even when no row matched.
	 */
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteStatement stmt = null;
		
		try {
			SQLiteDatabase database = transactionDatabase;
			if (database == null)
				database = DBManager.getDefaultDatabase();
			
			String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", 
					 TABLE_NAME, this.PrimaryKeyWhereClause(this.documentId));
			stmt = database.compileStatement(sqlStmt);
			stmt.bindString(1, (this.documentId != null) ? this.documentId : "null");
			stmt.execute();
			ret = true;
		} catch (Exception ex) {					
			Log.e(TAG, "delete failed", ex);
		} finally {
			if (stmt != null)
				stmt.close();
		}
		
		return ret;
	}
	
	/**
	 * Fills in createdDtTm and createdId when they are missing, so a saved row carries both. It
	 * then writes all sixteen columns in one statement, with the placeholders in the same order as
	 * the column list.
	 */
	public boolean save(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
						
		if (this.createdDtTm == null)
			this.createdDtTm = new Date();
		if (this.createdId == null)
			this.createdId = "00000000-0000-0000-0000-000000000000";
		
		SQLiteDatabase database = transactionDatabase;
		if (database == null)
			database = DBManager.getDefaultDatabase();
		String sqlStmt = "INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" +
				COLUMN_DOCUMENTID + ", " +
				COLUMN_DOCUMENTTYPECD + ", " +
				COLUMN_CONTENTTYPECD + ", " +
				COLUMN_NAME + ", " +
				COLUMN_PATH + ", " +
				COLUMN_SIZE + ", " +
				COLUMN_HASHVALUE + ", " +
				COLUMN_ISACTIVE + ", " +
				COLUMN_CREATEDDTTM + ", " +
				COLUMN_CREATEDID + ", " +
				COLUMN_MODIFIEDDTTM + ", " +
				COLUMN_MODIFIEDID + ", " +
				COLUMN_TAG + ", " +
				COLUMN_ROWHASH + ", " +
				COLUMN_ROWHASHPROVIDERID + ", " +
				COLUMN_ISSYSTEMDEFINED +
				" ) " +
				"VALUES (" +
					"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// compileStatement sits outside the try, so an error while compiling reaches the caller
		// instead of being logged and returned as false.
		SQLiteStatement stmt = database.compileStatement(sqlStmt);
		try {
			// bind parameters 1st
			stmt.bindString(1, this.documentId);			
			// Optional text columns bind NULL when their field is null, which keeps every
			// placeholder position matched to its column.
			if (this.documentTypeCd != null) stmt.bindString(2, this.documentTypeCd);
			else stmt.bindNull(2);
			if (this.contentTypeCd != null) stmt.bindString(3, this.contentTypeCd);
			else stmt.bindNull(3);
			if (this.name != null) stmt.bindString(4, this.name);
			else stmt.bindNull(4);
			if (this.path != null) stmt.bindString(5, this.path);
			else stmt.bindNull(5);
			// size and both flags are bound as text, for example size 2048 as "2048" and isActive
			// true as "1". read turns them back with getLong and getInt.
			stmt.bindString(6, Long.toString(this.size));
			if (this.hashValue != null) stmt.bindString(7, this.hashValue);
			else stmt.bindNull(7);			
			stmt.bindString(8, Integer.toString(isActive ? 1 : 0));
			// createdDtTm cannot be null here because of the default set at the top of save.
			stmt.bindString(9, DateHelper.formatISO8601(this.createdDtTm, false));
			stmt.bindString(10, this.createdId);
			if (this.modifiedDtTm != null) stmt.bindString(11, DateHelper.formatISO8601(this.modifiedDtTm, false));
			else stmt.bindNull(11);
			if (this.modifiedId != null) stmt.bindString(12, this.modifiedId);
			else stmt.bindNull(12);			
			if (this.tag != null) stmt.bindString(13, this.tag);
			else stmt.bindNull(13);	
			if (this.rowHash != null) stmt.bindString(14, this.rowHash);
			else stmt.bindNull(14);	
			if (this.rowHashProviderId != null) stmt.bindString(15, this.rowHashProviderId);
			else stmt.bindNull(15);	
			stmt.bindString(16, Integer.toString(this.isSystemDefined ? 1 : 0));
			
			// now execute statement
			if (stmt.executeInsert() != -1) ret = true;
		} catch (Exception ex) {		
			Log.e(TAG, "save failed", ex);
		} finally {
			stmt.close();
		}
		return ret;
	}
	
	/**
	 * The primaryKey argument is not used; the clause always holds a placeholder, which delete
	 * binds separately.
	 */
	private String PrimaryKeyWhereClause(String primaryKey) {
		String ret = "";
		
		// add where clause parameters
		ret += String.format("%s=? ", BaseDocument.COLUMN_DOCUMENTID);
				
		return ret;
	}
	
	/**
	 * Doubles single quotes so a value can sit inside a '...' SQL literal, for example O'Hare
	 * becomes O''Hare. Null passes through as null.
	 */
	private static String escapeLiteral(String value) {
		return (value != null) ? value.replace("'", "''") : null;
	}
	
}
