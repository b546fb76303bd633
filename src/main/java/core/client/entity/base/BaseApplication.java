/*
 * Maps one row of the Application table to public fields and stores it through SQLCipher. read
 * fills the fields from the row whose application_id matches, and save writes every column with
 * INSERT OR REPLACE; create and update both reuse save, and delete removes the row by id. Each
 * database method takes an optional open database and falls back to DBManager's default one when
 * given null, so a caller can group several writes on one transaction database. Rows in six child
 * tables are fetched by application_id through their managers, and three Document references are
 * loaded on demand and cached on the instance.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.ApplicationNomenclature;
import core.client.entity.ApplicationNomenclatureCulture;
import core.client.entity.ApplicationNomenclatureCultureManager;
import core.client.entity.ApplicationNomenclatureManager;
import core.client.entity.ApplicationUser;
import core.client.entity.ApplicationUserManager;
import core.client.entity.ApplicationView;
import core.client.entity.ApplicationViewManager;
import core.client.entity.Document;
import core.client.entity.Folder;
import core.client.entity.FolderManager;
import core.client.entity.Setting;
import core.client.entity.SettingManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseApplication extends BaseEntity {
	
	private static final String TAG = BaseApplication.class.getSimpleName();
		
	public static final String TABLE_NAME = "Application";
	/**
	 * These column names are also used by BaseApplicationManager for its cursor lookups, so
	 * renaming one changes the SQL here and the row mapping there together.
	 */
	public static final String COLUMN_APPLICATIONID = "application_id";
	public static final String COLUMN_APPLICATIONCLASSCD = "application_class_cd";
	public static final String COLUMN_APPLICATIONTYPECD = "application_type_cd";
	public static final String COLUMN_SECURITYTOKEN = "security_token";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_VERSION = "version";
	public static final String COLUMN_EXCHANGEVERSION = "exchange_version";
	public static final String COLUMN_MINIMUMVERSION = "minimum_version";
	public static final String COLUMN_DISCLAIMERTEXT = "disclaimer_text";
	public static final String COLUMN_LOGODOCUMENTID = "logo_document_id";
	public static final String COLUMN_HEADERIMAGEDOCUMENTID = "header_image_document_id";
	public static final String COLUMN_THUMBNAILDOCUMENTID = "thumbnail_document_id";
	public static final String COLUMN_FEATURETHUMBNAILDOCUMENTID = "feature_thumbnail_document_id";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_SHORTDESCRIPTION = "short_description";
	public static final String COLUMN_RELEASENOTES = "release_notes";
	public static final String COLUMN_EXPIRATIONDTTM = "expiration_dt_tm";
	public static final String COLUMN_OWNERID = "owner_id";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
		
	// Primary Key
	public String applicationId;
	public String applicationClassCd;
	public String applicationTypeCd;
	public String securityToken;
	public String name;
	/**
	 * Stored as decimal text by save and read back with getLong.
	 */
	public long version;
	public long exchangeVersion;
	public long minimumVersion;
	public String disclaimerText;
	public String logoDocumentId;
	public String headerImageDocumentId;
	public String thumbnailDocumentId;
	public String featureThumbnailDocumentId;
	public String description;
	public String shortDescription;
	public String releaseNotes;
	/**
	 * Dates are kept in the table as ISO 8601 text, written by DateHelper.formatISO8601 in save
	 * and parsed back in read.
	 */
	public Date expirationDtTm;
	public String ownerId;
	/**
	 * Flags are stored as the integers 1 and 0.
	 */
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;
		
	public IUser userContext;
	
	/**
	 * Cached Documents filled by the getAssociated methods; each is read again whenever its
	 * documentId no longer matches the matching id field on this object.
	 */
	public Document logoDocument;
	public Document featureThumbnailDocument;
	public Document thumbnailDocument;
	
	

	/**
	 * A new instance starts with a creation time of now, a fixed creator id string and a null key,
	 * so the audit columns already have values when save runs.
	 */
	public BaseApplication() {
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		
		this.applicationId = null;
		this.createdId = "00000000-0000-0000-0000-000000000000";
	}

	/**
	 * Only the key is set here; createdDtTm and createdId stay null until save fills them, and
	 * read(null, ...) can load the row for this key.
	 */
	public BaseApplication(String primaryKey) {
		this.applicationId = primaryKey;
	}

	/**
	 * Calls the no-argument constructor first so the audit defaults exist; initialize then
	 * overwrites them from data, and if data is not a BaseApplication the defaults remain.
	 */
	public BaseApplication(BaseEntity data) {
		this();
		this.initialize(data);
	}

	// Populate associate object references
	public Document getAssociatedFeatureThumbnailDocument(SQLiteDatabase transactionDatabase) {
		// TextUtils.equals treats two nulls as equal, so a cached Document whose id is null is
		// reused while featureThumbnailDocumentId is also null; changing the id field, say from A
		// to B, makes a fresh Document and a new read.
		if (this.featureThumbnailDocument == null || !TextUtils.equals(this.featureThumbnailDocument.documentId, this.featureThumbnailDocumentId)) {
			this.featureThumbnailDocument = new Document();
			this.featureThumbnailDocument.documentId = this.featureThumbnailDocumentId;
			this.featureThumbnailDocument.read(null, transactionDatabase);
		}
		return this.featureThumbnailDocument;
	}
	// Populate associate object references
	public Document getAssociatedLogoDocument(SQLiteDatabase transactionDatabase) {
		// Same cache rule as getAssociatedFeatureThumbnailDocument, keyed on logoDocumentId.
		if (this.logoDocument == null || !TextUtils.equals(this.logoDocument.documentId, this.logoDocumentId)) {
			this.logoDocument = new Document();
			this.logoDocument.documentId = this.logoDocumentId;
			this.logoDocument.read(null, transactionDatabase);
		}
		return this.logoDocument;
	}
	// Populate associate object references
	public Document getAssociatedThumbnailDocument(SQLiteDatabase transactionDatabase) {
		// Same cache rule as the two methods above, keyed on thumbnailDocumentId.
		if (this.thumbnailDocument == null || !TextUtils.equals(this.thumbnailDocument.documentId, this.thumbnailDocumentId)) {
			this.thumbnailDocument = new Document();
			this.thumbnailDocument.documentId = this.thumbnailDocumentId;
			this.thumbnailDocument.read(null, transactionDatabase);
		}
		return this.thumbnailDocument;
	}
	
	
	/**
	 * Puts applicationId into the filter as a quoted literal, with quotes doubled by
	 * escapeSqlLiteral, and hands the full SELECT to the manager's readAll; the list returned, or
	 * null, is whatever that manager gives back.
	 */
	public List<ApplicationUser> applicationUsersByApplicationId(SQLiteDatabase transactionDatabase) {
		List<ApplicationUser> ret = null;
		ApplicationUserManager mgr = new ApplicationUserManager();
		Class<ApplicationUser> c = ApplicationUser.class;
		String where = String.format("application_id = '%s'",
				escapeSqlLiteral(this.applicationId));
		String query = String.format("SELECT * FROM ApplicationUser WHERE %s", where);

		ret = mgr.readAll(c, query, transactionDatabase);
		return ret;
	}
	/**
	 * Same pattern as applicationUsersByApplicationId, against the ApplicationNomenclature table.
	 */
	public List<ApplicationNomenclature> applicationNomenclaturesByApplicationId(SQLiteDatabase transactionDatabase) {
		List<ApplicationNomenclature> ret = null;
		ApplicationNomenclatureManager mgr = new ApplicationNomenclatureManager();
		Class<ApplicationNomenclature> c = ApplicationNomenclature.class;
		String where = String.format("application_id = '%s'",
				escapeSqlLiteral(this.applicationId));
		String query = String.format("SELECT * FROM ApplicationNomenclature WHERE %s", where);

		ret = mgr.readAll(c, query, transactionDatabase);
		return ret;
	}
	/**
	 * Same pattern, against the Setting table.
	 */
	public List<Setting> settingsByApplicationId(SQLiteDatabase transactionDatabase) {
		List<Setting> ret = null;
		SettingManager mgr = new SettingManager();
		Class<Setting> c = Setting.class;
		String where = String.format("application_id = '%s'",
				escapeSqlLiteral(this.applicationId));
		String query = String.format("SELECT * FROM Setting WHERE %s", where);

		ret = mgr.readAll(c, query, transactionDatabase);
		return ret;
	}
	/**
	 * Same pattern, against the ApplicationNomenclatureCulture table.
	 */
	public List<ApplicationNomenclatureCulture> applicationNomenclatureCulturesByApplicationId(SQLiteDatabase transactionDatabase) {
		List<ApplicationNomenclatureCulture> ret = null;
		ApplicationNomenclatureCultureManager mgr = new ApplicationNomenclatureCultureManager();
		Class<ApplicationNomenclatureCulture> c = ApplicationNomenclatureCulture.class;
		String where = String.format("application_id = '%s'",
				escapeSqlLiteral(this.applicationId));
		String query = String.format("SELECT * FROM ApplicationNomenclatureCulture WHERE %s", where);

		ret = mgr.readAll(c, query, transactionDatabase);
		return ret;
	}
	/**
	 * Same pattern, against the Folder table.
	 */
	public List<Folder> foldersByApplicationId(SQLiteDatabase transactionDatabase) {
		List<Folder> ret = null;
		FolderManager mgr = new FolderManager();
		Class<Folder> c = Folder.class;
		String where = String.format("application_id = '%s'",
				escapeSqlLiteral(this.applicationId));
		String query = String.format("SELECT * FROM Folder WHERE %s", where);

		ret = mgr.readAll(c, query, transactionDatabase);
		return ret;
	}
	/**
	 * Same pattern, against the ApplicationView table.
	 */
	public List<ApplicationView> applicationViewsByApplicationId(SQLiteDatabase transactionDatabase) {
		List<ApplicationView> ret = null;
		ApplicationViewManager mgr = new ApplicationViewManager();
		Class<ApplicationView> c = ApplicationView.class;
		String where = String.format("application_id = '%s'",
				escapeSqlLiteral(this.applicationId));
		String query = String.format("SELECT * FROM ApplicationView WHERE %s", where);

		ret = mgr.readAll(c, query, transactionDatabase);
		return ret;
	}
	

	
	@Override
	public void initialize(BaseEntity entityData) {
		// Copies only when the argument is a BaseApplication; any other entity leaves this object
		// unchanged. userContext and the cached Documents are not copied, so getAssociated calls
		// on the copy read their documents again.
		if (entityData instanceof BaseApplication) {
			var data = (BaseApplication) entityData;

			this.applicationId = data.applicationId;
			this.applicationClassCd = data.applicationClassCd;
			this.applicationTypeCd = data.applicationTypeCd;
			this.securityToken = data.securityToken;
			this.name = data.name;
			this.version = data.version;
			this.exchangeVersion = data.exchangeVersion;
			this.minimumVersion = data.minimumVersion;
			this.disclaimerText = data.disclaimerText;
			this.logoDocumentId = data.logoDocumentId;
			this.headerImageDocumentId = data.headerImageDocumentId;
			this.thumbnailDocumentId = data.thumbnailDocumentId;
			this.featureThumbnailDocumentId = data.featureThumbnailDocumentId;
			this.description = data.description;
			this.shortDescription = data.shortDescription;
			this.releaseNotes = data.releaseNotes;
			this.expirationDtTm = data.expirationDtTm;
			this.ownerId = data.ownerId;
			this.isActive = data.isActive;
			this.createdDtTm = data.createdDtTm;
			this.createdId = data.createdId;
			this.modifiedDtTm = data.modifiedDtTm;
			this.modifiedId = data.modifiedId;
			this.rowHash = data.rowHash;
			this.rowHashProviderId = data.rowHashProviderId;
			this.isSystemDefined = data.isSystemDefined;
		}
	}		
	
	/**
	 * Resets every stored field to null, zero or false, audit fields included; save sets
	 * createdDtTm and createdId again if they are still null then. userContext and the cached
	 * Documents are kept, but the getAssociated methods compare ids and read again when a cached
	 * id differs from the now-null id field.
	 */
	public void clear() {
		this.applicationId = null;
		this.applicationClassCd = null;
		this.applicationTypeCd = null;
		this.securityToken = null;
		this.name = null;
		this.version = 0;
		this.exchangeVersion = 0;
		this.minimumVersion = 0;
		this.disclaimerText = null;
		this.logoDocumentId = null;
		this.headerImageDocumentId = null;
		this.thumbnailDocumentId = null;
		this.featureThumbnailDocumentId = null;
		this.description = null;
		this.shortDescription = null;
		this.releaseNotes = null;
		this.expirationDtTm = null;
		this.ownerId = null;
		this.isActive = false;
		this.createdDtTm = null;
		this.createdId = null;
		this.modifiedDtTm = null;
		this.modifiedId = null;
		this.rowHash = null;
		this.rowHashProviderId = null;
		this.isSystemDefined = false;
	}
	
	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		// save uses INSERT OR REPLACE, which covers both a new row and an existing one, so create
		// and update behave the same.
		return this.save(transactionDatabase);
	}
	
	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;

		try {
			// A null key means read the row for this object's own applicationId.
			if (primaryKey == null)
				primaryKey = this.applicationId;

			if (database == null)
				database = DBManager.getDefaultDatabase();

			// The key goes in as a bind argument, so no quote escaping is needed here, unlike the
			// literal built for delete.
			String selectQuery = "SELECT " + "* FROM '" + TABLE_NAME + "' WHERE "
					+ COLUMN_APPLICATIONID + " = ? " + ";";

			List<String> qBinds = new ArrayList<String>();
			if (primaryKey != null) {
				qBinds.add(primaryKey);
			} else if (this.applicationId != null) {
				qBinds.add(this.applicationId);
			}
			cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

			// Only the first matching row is used; if no row matches, the fields are left as they
			// were and false is returned.
			if (cursor.moveToFirst()) {

				this.applicationId = cursor
						.getString(cursor.getColumnIndex(COLUMN_APPLICATIONID));
				this.applicationClassCd = cursor
						.getString(cursor.getColumnIndex(COLUMN_APPLICATIONCLASSCD));
				this.applicationTypeCd = cursor
						.getString(cursor.getColumnIndex(COLUMN_APPLICATIONTYPECD));
				this.securityToken = cursor
						.getString(cursor.getColumnIndex(COLUMN_SECURITYTOKEN));
				this.name = cursor
						.getString(cursor.getColumnIndex(COLUMN_NAME));
				this.version = cursor
						.getLong(cursor.getColumnIndex(COLUMN_VERSION));
				this.exchangeVersion = cursor
						.getLong(cursor.getColumnIndex(COLUMN_EXCHANGEVERSION));
				this.minimumVersion = cursor
						.getLong(cursor.getColumnIndex(COLUMN_MINIMUMVERSION));
				this.disclaimerText = cursor
						.getString(cursor.getColumnIndex(COLUMN_DISCLAIMERTEXT));
				this.logoDocumentId = cursor
						.getString(cursor.getColumnIndex(COLUMN_LOGODOCUMENTID));
				this.headerImageDocumentId = cursor
						.getString(cursor.getColumnIndex(COLUMN_HEADERIMAGEDOCUMENTID));
				this.thumbnailDocumentId = cursor
						.getString(cursor.getColumnIndex(COLUMN_THUMBNAILDOCUMENTID));
				this.featureThumbnailDocumentId = cursor
						.getString(cursor.getColumnIndex(COLUMN_FEATURETHUMBNAILDOCUMENTID));
				this.description = cursor
						.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
				this.shortDescription = cursor
						.getString(cursor.getColumnIndex(COLUMN_SHORTDESCRIPTION));
				this.releaseNotes = cursor
						.getString(cursor.getColumnIndex(COLUMN_RELEASENOTES));
				this.expirationDtTm = DateHelper.parseISO8601(cursor.getString(cursor
						.getColumnIndex(COLUMN_EXPIRATIONDTTM)));
				this.ownerId = cursor
						.getString(cursor.getColumnIndex(COLUMN_OWNERID));
				// Any nonzero integer counts as true, so a stored 1 or 2 both give true and only 0
				// gives false.
				this.isActive = 0 != cursor.getInt(cursor
						.getColumnIndex(COLUMN_ISACTIVE));
				this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor
						.getColumnIndex(COLUMN_CREATEDDTTM)));
				this.createdId = cursor
						.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
				this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor
						.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				this.modifiedId = cursor
						.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
				this.rowHash = cursor
						.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
				this.rowHashProviderId = cursor
						.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				this.isSystemDefined = 0 != cursor.getInt(cursor
						.getColumnIndex(COLUMN_ISSYSTEMDEFINED));

				ret = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "read failed", e);
			return ret;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ret;
	}

	@Override
	public boolean update(SQLiteDatabase transactionDatabase) {
		return this.save(transactionDatabase);
	}
	
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) {

		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;

		try {
			if (database == null)
				database = DBManager.getDefaultDatabase();

			// The WHERE text comes from PrimaryKeyWhereClause, which uses this.applicationId with
			// single quotes doubled.
			String sqlStmt = String.format("DELETE FROM '" + TABLE_NAME
					+ "' WHERE %s", this.PrimaryKeyWhereClause(this.applicationId));

			SQLiteStatement stmt = database.compileStatement(sqlStmt);
			try {
				// execute does not report how many rows matched, so true only means the statement
				// ran, including when no row had this id.
				stmt.execute();
			} finally {
				stmt.close();
			}

			ret = true;

		} catch (Exception e) {
			Log.e(TAG, "delete failed", e);
		}

		return ret;
	}
	
	/**
	 * Writes all 26 columns in one statement; when application_id is the table key, as the field
	 * comment marks it, an existing row with that id is replaced as a whole.
	 */
	public boolean save(SQLiteDatabase transactionDatabase){
		var ret = false;

		// Check Entity Audit Fields
		if(this.createdDtTm == null) {
			// Binds 20 and 21 below have no null branch, so these defaults make sure both audit
			// values exist before binding.
			this.createdDtTm = new Date();
		}
		if(this.createdId == null) {
			this.createdId = "00000000-0000-0000-0000-000000000000";
		}

		SQLiteDatabase database = transactionDatabase;
		if (database == null)
			database = DBManager.getDefaultDatabase();

		// Compiled before the try, so a failure here or in getDefaultDatabase reaches the caller
		// instead of returning false. The position of each column sets its bind index, from 1 for
		// application_id to 26 for system_defined_ind, so adding a column means changing the
		// column list, the placeholder count and the indexes together.
		SQLiteStatement stmt = database
				.compileStatement("INSERT OR REPLACE INTO '"
						+ TABLE_NAME
						+ "' ("
						+ COLUMN_APPLICATIONID
						+ ", "
						+ COLUMN_APPLICATIONCLASSCD
						+ ", "
						+ COLUMN_APPLICATIONTYPECD
						+ ", "
						+ COLUMN_SECURITYTOKEN
						+ ", "
						+ COLUMN_NAME
						+ ", "
						+ COLUMN_VERSION
						+ ", "
						+ COLUMN_EXCHANGEVERSION
						+ ", "
						+ COLUMN_MINIMUMVERSION
						+ ", "
						+ COLUMN_DISCLAIMERTEXT
						+ ", "
						+ COLUMN_LOGODOCUMENTID
						+ ", "
						+ COLUMN_HEADERIMAGEDOCUMENTID
						+ ", "
						+ COLUMN_THUMBNAILDOCUMENTID
						+ ", "
						+ COLUMN_FEATURETHUMBNAILDOCUMENTID
						+ ", "
						+ COLUMN_DESCRIPTION
						+ ", "
						+ COLUMN_SHORTDESCRIPTION
						+ ", "
						+ COLUMN_RELEASENOTES
						+ ", "
						+ COLUMN_EXPIRATIONDTTM
						+ ", "
						+ COLUMN_OWNERID
						+ ", "
						+ COLUMN_ISACTIVE
						+ ", "
						+ COLUMN_CREATEDDTTM
						+ ", "
						+ COLUMN_CREATEDID
						+ ", "
						+ COLUMN_MODIFIEDDTTM
						+ ", "
						+ COLUMN_MODIFIEDID
						+ ", "
						+ COLUMN_ROWHASH
						+ ", "
						+ COLUMN_ROWHASHPROVIDERID
						+ ", "
						+ COLUMN_ISSYSTEMDEFINED
						+ " ) "
						+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		try {
			// Unlike most columns, the key is bound without a null branch, so it is expected to be
			// set before save; any exception raised while binding is caught below and yields
			// false.
			stmt.bindString(1, this.applicationId);

			if (this.applicationClassCd != null) {
				stmt.bindString(2, this.applicationClassCd);
			} else {
				stmt.bindNull(2);
			}

			if (this.applicationTypeCd != null) {
				stmt.bindString(3, this.applicationTypeCd);
			} else {
				stmt.bindNull(3);
			}

			if (this.securityToken != null) {
				stmt.bindString(4, this.securityToken);
			} else {
				stmt.bindNull(4);
			}

			if (this.name != null) {
				stmt.bindString(5, this.name);
			} else {
				stmt.bindNull(5);
			}

			// Numbers are bound as their decimal text; a version of 42 is written as "42" and read
			// returns it with getLong.
			stmt.bindString(6, Long.toString(this.version));

			stmt.bindString(7, Long.toString(this.exchangeVersion));

			stmt.bindString(8, Long.toString(this.minimumVersion));

			if (this.disclaimerText != null) {
				stmt.bindString(9, this.disclaimerText);
			} else {
				stmt.bindNull(9);
			}

			if (this.logoDocumentId != null) {
				stmt.bindString(10, this.logoDocumentId);
			} else {
				stmt.bindNull(10);
			}

			if (this.headerImageDocumentId != null) {
				stmt.bindString(11, this.headerImageDocumentId);
			} else {
				stmt.bindNull(11);
			}

			if (this.thumbnailDocumentId != null) {
				stmt.bindString(12, this.thumbnailDocumentId);
			} else {
				stmt.bindNull(12);
			}

			if (this.featureThumbnailDocumentId != null) {
				stmt.bindString(13, this.featureThumbnailDocumentId);
			} else {
				stmt.bindNull(13);
			}

			if (this.description != null) {
				stmt.bindString(14, this.description);
			} else {
				stmt.bindNull(14);
			}

			if (this.shortDescription != null) {
				stmt.bindString(15, this.shortDescription);
			} else {
				stmt.bindNull(15);
			}

			if (this.releaseNotes != null) {
				stmt.bindString(16, this.releaseNotes);
			} else {
				stmt.bindNull(16);
			}

			if (this.expirationDtTm != null) {
				stmt.bindString(17, DateHelper.formatISO8601(this.expirationDtTm, false));
			} else {
				stmt.bindNull(17);
			}

			if (this.ownerId != null) {
				stmt.bindString(18, this.ownerId);
			} else {
				stmt.bindNull(18);
			}

			// true is written as "1" and false as "0", which read turns back into a boolean with
			// its nonzero test.
			stmt.bindString(19, Integer.toString(this.isActive ? 1 : 0));

			stmt.bindString(20, DateHelper.formatISO8601(this.createdDtTm, false));

			stmt.bindString(21, this.createdId);

			if (this.modifiedDtTm != null) {
				stmt.bindString(22, DateHelper.formatISO8601(this.modifiedDtTm, false));
			} else {
				stmt.bindNull(22);
			}

			if (this.modifiedId != null) {
				stmt.bindString(23, this.modifiedId);
			} else {
				stmt.bindNull(23);
			}

			if (this.rowHash != null) {
				stmt.bindString(24, this.rowHash);
			} else {
				stmt.bindNull(24);
			}

			if (this.rowHashProviderId != null) {
				stmt.bindString(25, this.rowHashProviderId);
			} else {
				stmt.bindNull(25);
			}

			stmt.bindString(26, Integer.toString(this.isSystemDefined ? 1 : 0));

			
			// executeInsert returns the new row id, or -1 when no row was written, which is the
			// only result reported as false here.
			var result = stmt.executeInsert();
			if (result != -1) {
				ret = true;
			} 
		} catch (Exception e) {
			// Errors are logged and reported as false; the finally block closes the statement
			// either way.
			Log.e(TAG, "save failed", e);
			return ret;
		} finally {
			stmt.close();
		}

		return ret;
	}
	
	/**
	 * Builds the clause application_id='<id>' from this object's applicationId; for an id a'b it
	 * produces application_id='a''b' so that the quote stays inside the literal.
	 */
	private String PrimaryKeyWhereClause(String primaryKey) {
		// Start with boilerplate opening
		String prefix = "";

		StringBuilder retval = new StringBuilder();

		retval.append(prefix);

		retval.append(String.format("application_id='%s' ",
				((this.applicationId != null) ? escapeSqlLiteral(this.applicationId) : "null")));

		return retval.toString();
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSqlLiteral(String value) {
		// For example, the text a'b becomes a''b.
		return (value != null) ? value.replace("'", "''") : null;
	}
}
