/*
 * Maps one row of the Note table to public fields and back, using SQLCipher on a caller-supplied
 * transaction database or, when that is null, the default database from DBManager. read fills the
 * fields from the row keyed by note_id, save writes every column with INSERT OR REPLACE so create
 * and update share one path, and delete removes the row by id. Dates are stored as ISO 8601 text
 * and the two flags as 0/1, converted by DateHelper and by read and save. initialize copies fields
 * between instances, which read uses to roll back after a failure.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseNote extends BaseEntity {
	/**
	 * Column names are shared with BaseNoteManager, which looks up cursor columns by these names,
	 * so renaming one changes both the SQL here and the reads there.
	 */
	public static final String COLUMN_NOTEID = "note_id";
	public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
	public static final String COLUMN_ENTITYID = "entity_id";
	public static final String COLUMN_VALUE = "value";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_NOTEDTTM = "note_dt_tm";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	public static final String TABLE_NAME = "Note";

	private static final String TAG = BaseNote.class.getSimpleName();
	public IUser userContext;
	public String noteId;
	public String entityTypeCd;
	public String entityId;
	public String value;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public Date noteDtTm;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;

	/**
	 * The current time and the all-zero creator id are set so that save has non-null values for
	 * the two positions it always binds as strings.
	 */
	public BaseNote() {
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		noteId = null;
		this.createdId = "00000000-0000-0000-0000-000000000000";
	}

	/**
	 * Does not chain to the default constructor, so createdDtTm and createdId stay null until save
	 * fills them in.
	 */
	public BaseNote(String primaryKey) {
		this.noteId = primaryKey;
	}

	/**
	 * The default constructor runs first, so if data is not a BaseNote the creation defaults
	 * remain instead of nulls.
	 */
	public BaseNote(BaseEntity data) {
		this();
		initialize(data);
	}

	@Override
	public void initialize(BaseEntity entityData) {
		if (entityData instanceof BaseNote) {
			BaseNote data = (BaseNote) entityData;
			this.noteId = data.noteId;
			this.entityTypeCd = data.entityTypeCd;
			this.entityId = data.entityId;
			this.value = data.value;
			this.isActive = data.isActive;
			this.createdDtTm = data.createdDtTm;
			this.createdId = data.createdId;
			this.modifiedDtTm = data.modifiedDtTm;
			this.modifiedId = data.modifiedId;
			this.noteDtTm = data.noteDtTm;
			this.rowHash = data.rowHash;
			this.rowHashProviderId = data.rowHashProviderId;
			this.isSystemDefined = data.isSystemDefined;
		}
	}

	/**
	 * The creation stamps are cleared too, so a save right after clear gets a fresh time and the
	 * all-zero creator id from save.
	 */
	public void clear() {
		this.noteId = null;
		this.entityTypeCd = null;
		this.entityId = null;
		this.value = null;
		this.isActive = false;
		this.createdDtTm = null;
		this.createdId = null;
		this.modifiedDtTm = null;
		this.modifiedId = null;
		this.noteDtTm = null;
		this.rowHash = null;
		this.rowHashProviderId = null;
		this.isSystemDefined = false;
	}

	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}

	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;
		// Snapshot restored in the catch block, so a failure partway through the column reads does
		// not leave a mix of old and new values.
		BaseNote previous = new BaseNote(this);
		try {
			// A null argument falls back to this.noteId.
			primaryKey = primaryKey != null ? primaryKey : this.noteId;
			database = database != null ? database : DBManager.getDefaultDatabase();
			String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE " + COLUMN_NOTEID + " = ? ;";
			List<String> qBinds = new ArrayList<String>();
			if (primaryKey != null)
				qBinds.add(primaryKey);
			else if (null != this.noteId)
				qBinds.add(this.noteId);
			cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
			// With no matching row the fields keep their prior values and false is returned.
			if(cursor.moveToFirst()){
				this.noteId = cursor.getString(cursor.getColumnIndex(COLUMN_NOTEID));
				this.entityTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYTYPECD));
				this.entityId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYID));
				this.value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
				// Any non-zero stored value reads as true; save writes only 0 or 1.
				this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) == 0 ? false : true;
				this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
				this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
				this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
				this.noteDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_NOTEDTTM)));
				this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
				this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;
				ret = true;
			}
	    } catch (Exception e) {
	    	Log.e(TAG, "Failed to read note", e);
	    	initialize(previous);
	    } finally {
	    	if (cursor != null) cursor.close();
	    }
		return ret;
	}

	@Override
	public boolean update(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}

	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) {
		// True is returned once the statement executes, even when no row matched the id.
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
	    SQLiteStatement stmt = null;
	    try{
			database = database != null ? database : DBManager.getDefaultDatabase();
	    	String sqlStmt = String.format("DELETE FROM '%s' WHERE %s = ? ", TABLE_NAME, COLUMN_NOTEID);
	        stmt = database.compileStatement(sqlStmt);
	        // a missing id matches the literal text "null"
	        stmt.bindString(1, (this.noteId != null) ? this.noteId : "null");
	        stmt.execute();
	        ret = true;
	    } catch (Exception e) {
	    	Log.e(TAG, "Failed to delete note", e);
	    } finally {
	    	if (stmt != null) stmt.close();
	    }
	    return ret;	
	}
	
	
	/**
	 * Missing creation fields are filled in first, because positions 6 and 7 are always bound as
	 * strings. noteId is also bound without a null check. Any failure is logged and returns
	 * false.
	 */
	public boolean save(SQLiteDatabase transactionDatabase) {
	    boolean ret = false;
	    if (this.createdDtTm == null) {
	    	this.createdDtTm = new Date();
	    }
	    if (this.createdId == null) {
	    	this.createdId = "00000000-0000-0000-0000-000000000000";
	    }
	    SQLiteDatabase database = transactionDatabase;
	    database = database == null ? DBManager.getDefaultDatabase() : database;
	    // Compiled outside the try, so a compile failure reaches the caller instead of being
	    // logged; positions 1 to 13 follow the column order listed here, and every bind below must
	    // use the matching index.
	    SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" + COLUMN_NOTEID + ", " + COLUMN_ENTITYTYPECD + ", " + COLUMN_ENTITYID + ", " + COLUMN_VALUE + ", " + COLUMN_ISACTIVE + ", " + COLUMN_CREATEDDTTM + ", " + COLUMN_CREATEDID + ", " + COLUMN_MODIFIEDDTTM + ", " + COLUMN_MODIFIEDID + ", " + COLUMN_NOTEDTTM + ", " + COLUMN_ROWHASH + ", " +COLUMN_ROWHASHPROVIDERID + ", " + COLUMN_ISSYSTEMDEFINED + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"); 	    
	    try {
	    	stmt.bindString(1, this.noteId);
		    if(this.entityTypeCd != null)
		    	stmt.bindString(2, this.entityTypeCd);
		    else
		    	stmt.bindNull(2);
		    if(this.entityId != null)
		    	stmt.bindString(3, this.entityId);
		    else
		    	stmt.bindNull(3);
		    if(this.value != null)
		    	stmt.bindString(4, this.value);
		    else
		    	stmt.bindNull(4);
		    // Bound as the text "1" or "0"; read recovers it with getInt, where non-zero means
		    // true.
		    stmt.bindString(5, Integer.toString((this.isActive) ? 1 : 0));
		    stmt.bindString(6, DateHelper.formatISO8601(this.createdDtTm, false));
		    stmt.bindString(7, this.createdId);
		    if(this.modifiedDtTm != null)
		    	stmt.bindString(8, DateHelper.formatISO8601(this.modifiedDtTm, false));
		    else
		    	stmt.bindNull(8);
		    if(this.modifiedId != null)
		    	stmt.bindString(9, this.modifiedId);
		    else
		    	stmt.bindNull(9);
		    if(this.noteDtTm != null)
		    	stmt.bindString(10, DateHelper.formatISO8601(this.noteDtTm, false));
		    else
		    	stmt.bindNull(10);
		    if(this.rowHash != null)
		    	stmt.bindString(11, this.rowHash);
		    else
		    	stmt.bindNull(11);
		    if(this.rowHashProviderId != null)
		    	stmt.bindString(12, this.rowHashProviderId);
		    else
		    	stmt.bindNull(12);
		    stmt.bindString(13, Integer.toString((this.isSystemDefined) ? 1 : 0));
		    // executeInsert returns -1 when no row was written, which becomes false.
		    ret = stmt.executeInsert() == -1 ? false : true;
	    } catch (Exception e) {
	    	Log.e(TAG, "save failed", e);
	    } finally {
	    	// Runs on success and on failure, so the compiled statement is always released.
	    	stmt.close();
	    }
	    return ret;
	}

}
