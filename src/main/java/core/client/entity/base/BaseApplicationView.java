/*
 * Maps one row of the ApplicationView table to a mutable object and back. read fills the public
 * fields from a row found by id, save writes every column with INSERT OR REPLACE, create and
 * update both route through save, and delete removes the row by id. Each database method uses the
 * transaction database it is given or, when that is null, the default database from DBManager. The
 * getAssociated methods lazily load and cache the linked application, image document, parent view
 * and plugin presentation. Two query methods list the user views and the child views that point at
 * this view's id.
 */
package core.client.entity.base;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Application;
import core.client.entity.ApplicationView;
import core.client.entity.ApplicationViewManager;
import core.client.entity.Document;
import core.client.entity.Presentation;
import core.client.entity.UserApplicationView;
import core.client.entity.UserApplicationViewManager;

import android.text.TextUtils;
import android.util.Log;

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
 * The COLUMN_ constants name the table's columns and are shared by read, save and the manager's
 * row builder, so renaming a column means changing its constant.
 */
public class BaseApplicationView extends BaseEntity {
	// ApplicationView table and column names
	public final static String TABLE_NAME = "ApplicationView";
	
	public final static String COLUMN_APPLICATIONVIEWID = "application_view_id";
	public final static String COLUMN_PARENTAPPLICATIONVIEWID = "parent_application_view_id";
	public final static String COLUMN_APPLICATIONVIEWTYPECD = "application_view_type_cd";
	public final static String COLUMN_APPLICATIONID = "application_id";
	public final static String COLUMN_APPLICATIONTYPECD = "application_type_cd";
	public final static String COLUMN_DISPLAY = "display";
	public final static String COLUMN_IMAGEDOCUMENTID = "image_document_id";
	public final static String COLUMN_ISPLUGINSUPPORTED = "plugin_supported_ind";
	public final static String COLUMN_ISUSERPLUGINSUPPORTED = "user_plugin_supported_ind";
	public final static String COLUMN_PLUGINPRESENTATIONID = "plugin_presentation_id";
	public final static String COLUMN_SEQUENCE = "sequence";
	public final static String COLUMN_ISVISIBLEINMENU = "visible_in_menu_ind";
	public final static String COLUMN_ISDEFAULT = "default_ind";
	public final static String COLUMN_ISACTIVE = "active_ind";
	public final static String COLUMN_CREATEDDTTM = "created_dt_tm";
	public final static String COLUMN_CREATEDID = "created_id";
	public final static String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public final static String COLUMN_MODIFIEDID = "modified_id";
	public final static String COLUMN_ROWHASH = "row_hash";
	public final static String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public final static String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

	private static final String TAG = BaseApplicationView.class.getSimpleName();
	
	public IUser userContext;

	// Database fields
	public String applicationViewId;
	/**
	 * Id of another ApplicationView row, or null; getAssociatedParentApplicationView loads that
	 * row, and applicationViewsByParentApplicationViewId finds rows whose value here equals this
	 * row's id.
	 */
	public String parentApplicationViewId;
	public String applicationViewTypeCd;
	public String applicationId;
	public String applicationTypeCd;
	public String display;
	public String imageDocumentId;
	/**
	 * Boolean flags are stored as integers: save writes 1 or 0, and read treats any nonzero value
	 * as true.
	 */
	public boolean isPluginSupported;
	public boolean isUserPluginSupported;
	public String pluginPresentationId;
	/**
	 * Written by save as its decimal text, so 12 becomes "12", and read back with getLong.
	 */
	public long sequence;
	public boolean isVisibleInMenu;
	public boolean isDefault;
	public boolean isActive;
	/**
	 * Timestamps are persisted as ISO 8601 text through DateHelper; save sets createdDtTm to the
	 * current time if it is still null.
	 */
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;

	/**
	 * Cached related objects, filled lazily by the getAssociated methods; save does not write
	 * them, initialize does not copy them and clear does not reset them.
	 */
	public Application application;
	public Document imageDocument;
	public BaseApplicationView parentApplicationView;
	public Presentation pluginPresentation;

	/**
	 * Marks a new, unsaved object: the creation time is now, the creator id is the same fixed
	 * value save uses as its default, and the id stays null for the caller to set before saving.
	 */
	public BaseApplicationView() {
		super();
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.applicationViewId = null;
	}

	/**
	 * Sets only the id and leaves createdDtTm and createdId null; save fills both in if they are
	 * still null when it runs, and read can load the remaining fields.
	 */
	public BaseApplicationView(String applicationViewId) {
		super();
		this.applicationViewId = applicationViewId;
	}
	
	/**
	 * Starts from the no-arg defaults, then copies the column fields from obj when it is a
	 * BaseApplicationView; for any other type the defaults remain.
	 */
	public BaseApplicationView(BaseEntity obj) {
		this();
		
		initialize(obj);
	}

	/**
	 * Returns the cached Application while its id still matches applicationId. Otherwise, for
	 * example after applicationId changes from A to B, it builds a new one keyed by B and reads
	 * it. The boolean from read is not checked, so the object is returned whatever read reported.
	 */
	public Application getAssociatedApplication(SQLiteDatabase db) {
		if (this.application == null || !TextUtils.equals(this.application.applicationId, this.applicationId)) {
			this.application = new Application();
			this.application.applicationId = this.applicationId;
			this.application.read(null, db);
		}

		return this.application;
	}
	
	/**
	 * Same caching rule as getAssociatedApplication, comparing the cached document's documentId
	 * with imageDocumentId.
	 */
	public Document getAssociatedImageDocument(SQLiteDatabase db) {
		if (this.imageDocument == null || !TextUtils.equals(this.imageDocument.documentId, this.imageDocumentId)) {
			this.imageDocument = new Document();
			this.imageDocument.documentId = this.imageDocumentId;
			this.imageDocument.read(null, db);
		}

		return this.imageDocument;
	}
	
	/**
	 * Loads the parent as an ApplicationView keyed by parentApplicationViewId and reuses the
	 * cached one while its id still matches. TextUtils.equals treats two nulls as equal, so a null
	 * parent id with a cached null-id object is not reloaded.
	 */
	public BaseApplicationView getAssociatedParentApplicationView(SQLiteDatabase db) {
		if (this.parentApplicationView == null || !TextUtils.equals(this.parentApplicationView.applicationViewId, this.parentApplicationViewId)) {
			this.parentApplicationView = new ApplicationView();
			this.parentApplicationView.applicationViewId = this.parentApplicationViewId;
			this.parentApplicationView.read(null, db);
		}

		return this.parentApplicationView;
	}
	
	/**
	 * Same caching rule, comparing the cached presentation's presentationId with
	 * pluginPresentationId.
	 */
	public Presentation getAssociatedPluginPresentation(SQLiteDatabase db) {
		if (this.pluginPresentation == null || !TextUtils.equals(this.pluginPresentation.presentationId, this.pluginPresentationId)) {
			this.pluginPresentation = new Presentation();
			this.pluginPresentation.presentationId = this.pluginPresentationId;
			this.pluginPresentation.read(null, db);
		}

		return this.pluginPresentation;
	}
	
	/**
	 * Lists the UserApplicationView rows whose application_view_id equals this view's id, using
	 * the manager's readAll. A null id becomes the text null through String.valueOf, so it matches
	 * only rows that hold that literal text.
	 */
	public List<UserApplicationView> userApplicationViewsByApplicationViewId(SQLiteDatabase db) {
		UserApplicationViewManager manager = new UserApplicationViewManager();
		Class<UserApplicationView> clazz = UserApplicationView.class;
		String sql = null;
		// Quotes are doubled so the id cannot break out of the SQL literal
		sql = String.format("SELECT * FROM UserApplicationView WHERE %s", String.format("application_view_id = '%s'", String.valueOf(this.applicationViewId).replace("'", "''")));
		List<UserApplicationView> ret = manager.readAll(clazz, sql, db);
		return ret;
	}
	/**
	 * Lists the direct children of this view: ApplicationView rows whose
	 * parent_application_view_id equals this row's applicationViewId, built through
	 * ApplicationViewManager.readAll.
	 */
	public List<ApplicationView> applicationViewsByParentApplicationViewId(SQLiteDatabase db) {
		ApplicationViewManager manager = new ApplicationViewManager();
		Class<ApplicationView> clazz = ApplicationView.class;
		String sql = null;
		// Quotes are doubled so the id cannot break out of the SQL literal
		sql = String.format("SELECT * FROM %s WHERE %s", TABLE_NAME, String.format(COLUMN_PARENTAPPLICATIONVIEWID + " = '%s'", String.valueOf(this.applicationViewId).replace("'", "''")));
		List<ApplicationView> ret = manager.readAll(clazz, sql, db);
		return ret;
	}

	/**
	 * Copies every persisted column field from obj. userContext and the cached related objects are
	 * left untouched, and an argument that is not a BaseApplicationView changes nothing.
	 */
	@Override
	public void initialize(BaseEntity obj) {
		if (obj instanceof BaseApplicationView) {
			BaseApplicationView actual = (BaseApplicationView) obj;
			
			this.applicationViewId = actual.applicationViewId;
			this.parentApplicationViewId = actual.parentApplicationViewId;
			this.applicationViewTypeCd = actual.applicationViewTypeCd;
			this.applicationId = actual.applicationId;
			this.applicationTypeCd = actual.applicationTypeCd;
			this.display = actual.display;
			this.imageDocumentId = actual.imageDocumentId;
			this.isPluginSupported = actual.isPluginSupported;
			this.isUserPluginSupported = actual.isUserPluginSupported;
			this.pluginPresentationId = actual.pluginPresentationId;
			this.sequence = actual.sequence;
			this.isVisibleInMenu = actual.isVisibleInMenu;
			this.isDefault = actual.isDefault;
			this.isActive = actual.isActive;
			this.createdDtTm = actual.createdDtTm;
			this.createdId = actual.createdId;
			this.modifiedDtTm = actual.modifiedDtTm;
			this.modifiedId = actual.modifiedId;
			this.rowHash = actual.rowHash;
			this.rowHashProviderId = actual.rowHashProviderId;
			this.isSystemDefined = actual.isSystemDefined;
		}
	}
	
	/**
	 * Resets every persisted field to null, false or 0 without touching the database. Because
	 * createdDtTm and createdId become null, a later save refills them with the current time and
	 * the default creator id.
	 */
	public void clear() {
		this.applicationViewId = null;
		this.parentApplicationViewId = null;
		this.applicationViewTypeCd = null;
		this.applicationId = null;
		this.applicationTypeCd = null;
		this.display = null;
		this.imageDocumentId = null;
		this.isPluginSupported = false;
		this.isUserPluginSupported = false;
		this.pluginPresentationId = null;
		this.sequence = 0;
		this.isVisibleInMenu = false;
		this.isDefault = false;
		this.isActive = false;
		this.createdDtTm = null;
		this.createdId = null;
		this.modifiedDtTm = null;
		this.modifiedId = null;
		this.rowHash = null;
		this.rowHashProviderId = null;
		this.isSystemDefined = false;
	}
	
	/**
	 * Both create and update delegate to save, whose INSERT OR REPLACE either adds a row or
	 * replaces the row it conflicts with on a unique constraint, so the two calls behave the same.
	 */
	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}

	/**
	 * Loads one row into this object and returns true only if a row was found; when no row
	 * matches, every field keeps its prior value. Errors are logged and yield false.
	 */
	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		Cursor cur = null;
		
		try {
			// A null primaryKey means reload the row for this object's own id.
			if (primaryKey == null) {
				primaryKey = this.applicationViewId;
			}
			
			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}
			// The id is passed as a bind argument, not concatenated into the text, so quotes in it
			// need no escaping.
			String selectQuery = "SELECT * FROM '"+TABLE_NAME+"' WHERE "+COLUMN_APPLICATIONVIEWID+" = ? ;";
			List<String> qBinds = new ArrayList<String>();
			
			if (primaryKey != null) {
				qBinds.add(primaryKey);
			} else if (this.applicationViewId != null) {
				qBinds.add(this.applicationViewId);
			}
			cur = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
			
			// Only the first matching row is used, and columns are looked up by name, so their
			// order in the table does not matter.
			if (cur.moveToFirst()) {
				this.applicationViewId =                cur.getString(cur.getColumnIndex(COLUMN_APPLICATIONVIEWID));
				this.parentApplicationViewId =          cur.getString(cur.getColumnIndex(COLUMN_PARENTAPPLICATIONVIEWID));
				this.applicationViewTypeCd =            cur.getString(cur.getColumnIndex(COLUMN_APPLICATIONVIEWTYPECD));
				this.applicationId =                    cur.getString(cur.getColumnIndex(COLUMN_APPLICATIONID));
				this.applicationTypeCd =                cur.getString(cur.getColumnIndex(COLUMN_APPLICATIONTYPECD));
				this.display =                          cur.getString(cur.getColumnIndex(COLUMN_DISPLAY));
				this.imageDocumentId =                  cur.getString(cur.getColumnIndex(COLUMN_IMAGEDOCUMENTID));
				this.isPluginSupported =                cur.getInt(cur.getColumnIndex(COLUMN_ISPLUGINSUPPORTED)) == 0 ? false : true;
				this.isUserPluginSupported =            cur.getInt(cur.getColumnIndex(COLUMN_ISUSERPLUGINSUPPORTED)) == 0 ? false : true;
				this.pluginPresentationId =             cur.getString(cur.getColumnIndex(COLUMN_PLUGINPRESENTATIONID));
				this.sequence =                         cur.getLong(cur.getColumnIndex(COLUMN_SEQUENCE));
				this.isVisibleInMenu =                  cur.getInt(cur.getColumnIndex(COLUMN_ISVISIBLEINMENU)) == 0 ? false : true;
				this.isDefault =                        cur.getInt(cur.getColumnIndex(COLUMN_ISDEFAULT)) == 0 ? false : true;
				this.isActive =                         cur.getInt(cur.getColumnIndex(COLUMN_ISACTIVE)) == 0 ? false : true;
				this.createdDtTm =                      DateHelper.parseISO8601(cur.getString(cur.getColumnIndex(COLUMN_CREATEDDTTM)));
				this.createdId =                        cur.getString(cur.getColumnIndex(COLUMN_CREATEDID));
				this.modifiedDtTm =                     DateHelper.parseISO8601(cur.getString(cur.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				this.modifiedId =                       cur.getString(cur.getColumnIndex(COLUMN_MODIFIEDID));
				this.rowHash =                          cur.getString(cur.getColumnIndex(COLUMN_ROWHASH));
				this.rowHashProviderId =                cur.getString(cur.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				this.isSystemDefined =                  cur.getInt(cur.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;
				ret = true;
			}
		} catch(Exception e) {
			// false is returned by default
			Log.e(TAG, "read failed", e);
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cur != null) cur.close();
		}

		return ret;
	}

	@Override
	public boolean update(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}

	/**
	 * Deletes the row that matches this object's applicationViewId. It returns true whenever the
	 * statement runs without an exception, even if no row matched, and leaves the fields in memory
	 * as they were.
	 */
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteStatement stmt = null;
		SQLiteDatabase database = transactionDatabase;
		
		try {
			// Perform the query
			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}
			// Here the key is escaped into the SQL text by PrimaryKeyWhereClause, not bound as an
			// argument.
			String sqlStmt = String.format("DELETE FROM '"+TABLE_NAME+"' WHERE %s", PrimaryKeyWhereClause(this.applicationViewId));
			stmt = database.compileStatement(sqlStmt);
			stmt.execute();
			ret = true;
		} catch (Exception e) {
			// false is returned by default
			Log.e(TAG, "delete failed", e);
		} finally {
			if (stmt != null) stmt.close();
		}

		return ret;
	}
	
	/**
	 * Writes all 21 column fields with one INSERT OR REPLACE and returns true when executeInsert
	 * reports a row id other than -1. createdDtTm and createdId are defaulted first, so those two
	 * are never null when they are bound below without null checks.
	 */
	public boolean save(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteStatement stmt = null;
		
		if (this.createdDtTm == null) {
			this.createdDtTm = new Date();
		}
		
		if (this.createdId == null) {
			this.createdId = "00000000-0000-0000-0000-000000000000";
		}
		
		SQLiteDatabase database = transactionDatabase;
		
		if (database == null) {
			database = DBManager.getDefaultDatabase();
		}
		// The statement is compiled before the try block, so a failure here goes to the caller as
		// an exception instead of returning false. The 21 placeholders are bound by position in
		// the order of this column list, so adding a column means changing both the list and the
		// bind indexes below.
		stmt = database.compileStatement("INSERT OR REPLACE INTO '"+TABLE_NAME+"' ("+COLUMN_APPLICATIONVIEWID+", "+COLUMN_PARENTAPPLICATIONVIEWID+", "+COLUMN_APPLICATIONVIEWTYPECD+", "+COLUMN_APPLICATIONID+", "+COLUMN_APPLICATIONTYPECD+", "+COLUMN_DISPLAY+", "+COLUMN_IMAGEDOCUMENTID+", "+COLUMN_ISPLUGINSUPPORTED+", "+COLUMN_ISUSERPLUGINSUPPORTED+", "+COLUMN_PLUGINPRESENTATIONID+", "+COLUMN_SEQUENCE+", "+COLUMN_ISVISIBLEINMENU+", "+COLUMN_ISDEFAULT+", "+COLUMN_ISACTIVE+", "+COLUMN_CREATEDDTTM+", "+COLUMN_CREATEDID+", "+COLUMN_MODIFIEDDTTM+", "+COLUMN_MODIFIEDID+", "+COLUMN_ROWHASH+", "+COLUMN_ROWHASHPROVIDERID+", "+COLUMN_ISSYSTEMDEFINED+" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		try {
			stmt.bindString(1, this.applicationViewId);

			// Nullable text columns bind NULL explicitly when their field is null.
			if (this.parentApplicationViewId != null) {
				stmt.bindString(2, this.parentApplicationViewId);
			} else {
				stmt.bindNull(2);
			}

			if (this.applicationViewTypeCd != null) {
				stmt.bindString(3, this.applicationViewTypeCd);
			} else {
				stmt.bindNull(3);
			}

			if (this.applicationId != null) {
				stmt.bindString(4, this.applicationId);
			} else {
				stmt.bindNull(4);
			}

			if (this.applicationTypeCd != null) {
				stmt.bindString(5, this.applicationTypeCd);
			} else {
				stmt.bindNull(5);
			}

			if (this.display != null) {
				stmt.bindString(6, this.display);
			} else {
				stmt.bindNull(6);
			}

			if (this.imageDocumentId != null) {
				stmt.bindString(7, this.imageDocumentId);
			} else {
				stmt.bindNull(7);
			}

			// Booleans are bound as the text 1 or 0.
			stmt.bindString(8, Integer.toString(this.isPluginSupported ? 1 : 0));
			stmt.bindString(9, Integer.toString(this.isUserPluginSupported ? 1 : 0));

			if (this.pluginPresentationId != null) {
				stmt.bindString(10, this.pluginPresentationId);
			} else {
				stmt.bindNull(10);
			}

			stmt.bindString(11, Long.toString(this.sequence));
			stmt.bindString(12, Integer.toString(this.isVisibleInMenu ? 1 : 0));
			stmt.bindString(13, Integer.toString(this.isDefault ? 1 : 0));
			stmt.bindString(14, Integer.toString(this.isActive ? 1 : 0));
			// Both timestamps are written with the same formatISO8601 call, so read can parse them
			// back with parseISO8601.
			stmt.bindString(15, DateHelper.formatISO8601(this.createdDtTm, false));
			stmt.bindString(16, this.createdId);

			if (this.modifiedDtTm != null) {
				stmt.bindString(17, DateHelper.formatISO8601(this.modifiedDtTm, false));
			} else {
				stmt.bindNull(17);
			}

			if (this.modifiedId != null) {
				stmt.bindString(18, this.modifiedId);
			} else {
				stmt.bindNull(18);
			}

			if (this.rowHash != null) {
				stmt.bindString(19, this.rowHash);
			} else {
				stmt.bindNull(19);
			}

			if (this.rowHashProviderId != null) {
				stmt.bindString(20, this.rowHashProviderId);
			} else {
				stmt.bindNull(20);
			}

			stmt.bindString(21, Integer.toString(this.isSystemDefined ? 1 : 0));

			// executeInsert returns -1 on failure, which becomes false.
			ret = stmt.executeInsert() != -1;
		} catch (Exception e) {
			// false is returned by default
			Log.e(TAG, "save failed", e);
		} finally {
			// The compiled statement is closed whether binding and execution succeeded or failed.
			if (stmt != null) stmt.close();
		}

		return ret;
	}
	
	/**
	 * Builds application_view_id='<id>' with a trailing space from this object's
	 * applicationViewId. For id ab'c it yields application_view_id='ab''c', and a null id yields
	 * the quoted text 'null'.
	 */
	private String PrimaryKeyWhereClause(String PrimaryKey) {
		String ret;
		
		ret = "";
		// Quotes are doubled so the id cannot break out of the SQL literal
		ret += String.format(COLUMN_APPLICATIONVIEWID + "='%s' ", this.applicationViewId != null ? this.applicationViewId.replace("'", "''") : "null");
		
		return ret;
	}
}
