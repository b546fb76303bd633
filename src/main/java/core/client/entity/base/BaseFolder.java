/*
 * Holds one row of the Folder table as public fields and performs its own single-row reads, writes
 * and deletes. create, update and save all write through one INSERT OR REPLACE statement. read
 * fills the fields from the row matching a key, and delete removes the row matching folderId. Two
 * helpers follow relationships: one caches the parent Application, and the other queries the
 * Section rows that point at this folder. Each database method takes an optional transaction
 * database and uses the default database when it is null.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Application;
import core.client.entity.Section;
import core.client.entity.SectionManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseFolder extends BaseEntity {

	/**
	 * The table name is quoted in the read, save and delete SQL and used unquoted by
	 * BaseFolderManager's default query.
	 */
	public static final String TABLE_NAME = "Folder";

	/**
	 * These column names are shared by read, save and BaseFolderManager.buildObject, so renaming
	 * one here changes all of them together.
	 */
	public static final String COLUMN_FOLDERID = "folder_id";
	
	public static final String COLUMN_APPLICATIONID = "application_id";
	
	public static final String COLUMN_NAME = "name";
	
	public static final String COLUMN_THUMBNAILDOCUMENTID = "thumbnail_document_id";
	
	public static final String COLUMN_SEQUENCE = "sequence";
	
	public static final String COLUMN_ISACTIVE = "active_ind";
	
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	
	public static final String COLUMN_CREATEDID = "created_id";
	
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	
	public static final String COLUMN_MODIFIEDID = "modified_id";
	
	public static final String COLUMN_ROWHASH = "row_hash";
	
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	
	
	private static final String TAG = BaseFolder.class.getSimpleName();

	public String folderId;
	
	public String applicationId;
	
	public String name;
	
	public String thumbnailDocumentId;
	
	public long sequence;
	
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
	 * This cache is filled by getAssociatedApplication; initialize does not copy it and clear does
	 * not reset it.
	 */
	public Application application;

	/**
	 * Table:Folder Relationship Properties
	 * 
	 * 1 : 1 - Navigate to Application using method 'getAssociatedApplication(database)'. 
	 *         Returns the cached 'application' if it matches applicationId, 
	 *         otherwise it will perform the lookup.
	 *         
	 * 1 : * - Navigate to Section(s) using method 'sectionsByFolderId(database)'. 
	 *         This will perform the lookup and return the results.
	 *         
	 **/

	/**
	 * Table:Folder Default Constructor
	 * 
	 **/
	public BaseFolder() {
		// The default constructor sets createdDtTm to the current time and fills applicationId and
		// createdId with a fixed id, so save has non-null values to bind for those columns.
		// folderId stays null until it is assigned.
		createdDtTm = new Date();
		createdId = "00000000-0000-0000-0000-000000000000";
		this.folderId = null;
		this.applicationId = "00000000-0000-0000-0000-000000000000";
		this.createdId = "00000000-0000-0000-0000-000000000000";

	} 
	
	/**
	 * Table:Folder Base Constructor
	 * 
	 **/
	public BaseFolder(String primaryKey) {
		// Unlike the other constructors this one does not call this(), so every field except
		// folderId keeps its Java default (null, 0 or false). save still fills createdDtTm and
		// createdId if they are null.
		this.folderId = primaryKey;
	}

	/**
	 * Table:Folder Copy Constructor
	 * 
	 **/
	public BaseFolder(BaseEntity data) {
		// Running this() first means that, when data is not a BaseFolder, the default values
		// remain instead of nulls.
		this();
		initialize(data);
	}

	public Application getAssociatedApplication(SQLiteDatabase database) {
		// The cached Application is reused only while its applicationId equals this folder's;
		// TextUtils.equals treats two nulls as equal. After applicationId changes, a new
		// Application is built and read, and the boolean from read is not checked, so the object
		// is returned either way.
		if(application == null || !TextUtils.equals(application.applicationId, this.applicationId)) {
			application = new Application();
			application.applicationId = this.applicationId;
			application.read(null, database);
		}
			
		return application;
	}

	public List<Section> sectionsByFolderId(SQLiteDatabase database)
	{
		SectionManager mgr = new SectionManager();
		// quotes are doubled so the id stays inside the SQL literal
		String query = String.format("SELECT * FROM Section WHERE %s",  String.format("folder_id = '%s'", (this.folderId != null) ? this.folderId.replace("'", "''") : null));
		List<Section> ret = mgr.readAll(Section.class, query, database);

		return ret;
	}

	@Override
	public void initialize(BaseEntity entityData) {
		// Fields are copied only when the source is a BaseFolder; any other BaseEntity leaves this
		// object unchanged. The cached application and userContext are not copied.
		if(entityData instanceof BaseFolder) {
			BaseFolder data = (BaseFolder)entityData;
			this.folderId = data.folderId;
			this.applicationId = data.applicationId;
			this.name = data.name;
			this.thumbnailDocumentId = data.thumbnailDocumentId;
			this.sequence = data.sequence;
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
	 * Table:Folder Clear Method
	 * 
	 **/
	public void clear() {
		// Every column field is reset to its Java default. Unlike the default constructor, this
		// leaves createdDtTm and createdId null, and save fills them again before writing.
		this.folderId = null;
		this.applicationId = null;
		this.name = null;
		this.thumbnailDocumentId = null;
		this.sequence = 0;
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
	 * Table:Folder Create Method
	 * 
	 **/
	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		// create and update both go through save, so they behave the same. INSERT OR REPLACE
		// overwrites a row that conflicts on a key instead of failing.
		boolean ret = save(transactionDatabase);
		return ret;
	}

	/**
	 * Table:Folder Read Method
	 * 
	 **/
	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
		// Any exception is logged and the result is false.
		boolean ret = false;
		Cursor cursor = null;
		try
		{
			// A null key means this object's own folderId, so setting folderId and then calling
			// read(null, db) reloads a known folder.
			if(primaryKey == null) primaryKey = this.folderId;

			SQLiteDatabase database = transactionDatabase;
			if(database == null) database = DBManager.getDefaultDatabase();

			// The key is passed as a bind argument, so quotes in it need no escaping here, unlike
			// in delete and sectionsByFolderId.
			String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE " + COLUMN_FOLDERID + " = ? ;";

			List<String> qBinds = new ArrayList<String>();
			if(primaryKey != null) {
				qBinds.add(primaryKey);
			} else if (this.folderId != null) {
				qBinds.add(this.folderId);
			}

			final String[] arrBinds = qBinds.toArray(new String[qBinds.size()]);
			cursor = database.rawQuery(selectQuery, arrBinds);

			// Only the first matching row is used. When no row matches, the fields are left as
			// they were and false is returned.
			if(cursor.moveToFirst())
			{
				this.folderId = cursor.getString(cursor.getColumnIndex(COLUMN_FOLDERID));
				this.applicationId = cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATIONID));
				this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				this.thumbnailDocumentId = cursor.getString(cursor.getColumnIndex(COLUMN_THUMBNAILDOCUMENTID));
				this.sequence = cursor.getLong(cursor.getColumnIndex(COLUMN_SEQUENCE));
				this.isActive = (cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE))) != 0;
				this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
				this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
				this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
				this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
				this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				this.isSystemDefined = (cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED))) != 0;
				

				ret = true;
			}
		}
		catch( Exception ex)
		{
			Log.e(TAG, "Failed to read folder " + primaryKey, ex);
		}
		finally
		{
			if(cursor != null) cursor.close();
		}
		return ret;
	}

	/**
	 * Table:Folder Update Method
	 * 
	 **/
	@Override
	public boolean update(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		ret = save(transactionDatabase);
		return ret;
	}

	/**
	 * Table:Folder Delete Method
	 * 
	 **/
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		try
		{
			SQLiteDatabase database = transactionDatabase;
			if(database == null) database = DBManager.getDefaultDatabase();

			// The where clause comes from PrimaryKeyWhereClause and uses the folderId field. true
			// is returned once the statement runs, even if it removed no rows.
			String sqlStmt = String.format(
					"DELETE FROM '" + TABLE_NAME + "' WHERE %s", 
					PrimaryKeyWhereClause(folderId)
					);
			SQLiteStatement stmt = database.compileStatement(sqlStmt);
			try {
				stmt.execute();
			} finally {
				stmt.close();
			}
			ret = true;

		}
		catch (Exception ex)
		{
			Log.e(TAG, "delete failed", ex);
		}
		return ret;
	}

	public boolean save(SQLiteDatabase transactionDatabase) {
		boolean ret = false;

		// Creation data is filled in before binding because columns 7 and 8 are bound with
		// bindString, which has no null branch.
		if(createdDtTm == null) createdDtTm = new Date();
		if(createdId == null) createdId = "00000000-0000-0000-0000-000000000000";

		// Getting the database and compiling the statement happen outside the try, so an error
		// there reaches the caller instead of being logged and returning false.
		SQLiteDatabase database = transactionDatabase;
		if(database == null) database = DBManager.getDefaultDatabase();

		SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" + 
				COLUMN_FOLDERID + ", " + 
				COLUMN_APPLICATIONID + ", " +
				COLUMN_NAME + ", " + 
				COLUMN_THUMBNAILDOCUMENTID + ", " + 
				COLUMN_SEQUENCE + ", " +
				COLUMN_ISACTIVE + ", " +
				COLUMN_CREATEDDTTM + ", " + 
				COLUMN_CREATEDID + ", " +
				COLUMN_MODIFIEDDTTM + ", " + 
				COLUMN_MODIFIEDID + ", " + 
				COLUMN_ROWHASH + ", " + 
				COLUMN_ROWHASHPROVIDERID + ", " + 
				COLUMN_ISSYSTEMDEFINED + " " +
				") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		try
		{
			stmt.bindString(1, folderId);
			stmt.bindString(2, applicationId);

			if(name != null) {
				stmt.bindString(3, name);
			} else {
				stmt.bindNull(3);
			}

			if(thumbnailDocumentId != null) {
				stmt.bindString(4, thumbnailDocumentId);
			} else {
				stmt.bindNull(4);
			}

			// Numbers and flags are bound as strings: a sequence of 42 becomes "42", and isActive
			// true becomes "1".
			stmt.bindString(5, Long.toString(sequence));

			stmt.bindString(6, Integer.toString(isActive ? 1 : 0));

			// Dates are written with DateHelper.formatISO8601, and read parses them back with
			// DateHelper.parseISO8601.
			stmt.bindString(7, DateHelper.formatISO8601(createdDtTm, false));

			stmt.bindString(8, createdId);

			if(modifiedDtTm != null) {
				stmt.bindString(9, DateHelper.formatISO8601(modifiedDtTm, false));
			} else {
				stmt.bindNull(9);
			}

			if(modifiedId != null) {
				stmt.bindString(10, modifiedId);
			} else {
				stmt.bindNull(10);
			}

			if(rowHash != null) {
				stmt.bindString(11, rowHash);
			} else {
				stmt.bindNull(11);
			}

			if(rowHashProviderId != null) {
				stmt.bindString(12, rowHashProviderId);
			} else {
				stmt.bindNull(12);
			}

			stmt.bindString(13, Integer.toString(isSystemDefined ? 1 : 0));

			// executeInsert gives -1 when no row was written. Exceptions are logged and also
			// leave the result false.
			long rslt = stmt.executeInsert();
			if(rslt != -1)
			{
				ret = true;
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "save failed", ex);
		}
		finally
		{
			// Closing in finally releases the compiled statement even when a bind or the insert
			// throws.
			stmt.close();
		}
		return ret;
	}

	private String PrimaryKeyWhereClause(String primaryKey)
	{
		// The clause is built from this.folderId. For example, a folderId of a'b gives
		// folder_id='a''b' , and a null folderId gives folder_id='null' .
		String ret = "";
		// quotes are doubled so the id stays inside the SQL literal
		ret = ret + String.format(COLUMN_FOLDERID + "='%s' ", (this.folderId != null) ? this.folderId.replace("'", "''") : "null");
		return ret;
	}

}
