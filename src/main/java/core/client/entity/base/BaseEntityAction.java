/*
 * Maps one row of the EntityAction table onto public fields, and reads, saves and deletes that row
 * through SQLCipher. It uses the passed transaction database or, when that is null, the default
 * one from DBManager. read loads by entity_action_id, and save writes all eighteen columns with
 * INSERT OR REPLACE and backs both create and update. delete removes the row keyed by the current
 * entityActionId. Errors inside the try blocks are logged and reported as a false result.
 */
package core.client.entity.base;

import com.fennero.core.helpers.DateHelper;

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

public class BaseEntityAction extends BaseEntity
{ 
	public static final String TABLE_NAME = "EntityAction";
	public static final String COLUMN_ENTITYACTIONID = "entity_action_id";
	public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
	public static final String COLUMN_ENTITYID = "entity_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_EVENTCD = "event_cd";
	public static final String COLUMN_EVENTARGUMENT = "event_argument";
	public static final String COLUMN_ACTIONCD = "action_cd";
	public static final String COLUMN_TARGETENTITYTYPECD = "target_entity_type_cd";
	public static final String COLUMN_TARGETENTITYID = "target_entity_id";
	public static final String COLUMN_SEQUENCE = "sequence";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	private static final String TAG = BaseEntityAction.class.getSimpleName();
	
	public String entityActionId;
	public String entityTypeCd;
	public String entityId;
	public String name;
	public String eventCd;
	public String eventArgument;
	public String actionCd;
	public String targetEntityTypeCd;
	public String targetEntityId;
	/**
	 * save writes sequence as decimal text and read gets it back with getLong; clear resets it to
	 * 0.
	 */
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
	 * New entities start with the current time and the fixed default creator id, while
	 * entityActionId stays null until the caller sets it.
	 */
	public BaseEntityAction()
	{
		createdDtTm = new Date();
		createdId = "00000000-0000-0000-0000-000000000000";
		entityActionId = null;
		createdId = "00000000-0000-0000-0000-000000000000";
	}
	
	/**
	 * Sets only the key and leaves createdDtTm and createdId null; save fills both with the
	 * constructor defaults, and read can load the rest.
	 */
	public BaseEntityAction(String primaryKey) {
		entityActionId = primaryKey;
	}
	
	/**
	 * The defaults run first, so when data is not a BaseEntityAction, initialize copies nothing
	 * and the defaults remain.
	 */
	public BaseEntityAction(BaseEntity data) {
		this();
		this.initialize(data);
	}
	
	@Override
	public void initialize(BaseEntity entityData) {
		if (entityData instanceof BaseEntityAction) {
				BaseEntityAction data = (BaseEntityAction)entityData;
				entityActionId=data.entityActionId;
				entityTypeCd=data.entityTypeCd;
				entityId=data.entityId;
				name=data.name;
				eventCd=data.eventCd;
				eventArgument=data.eventArgument;
				actionCd=data.actionCd;
				targetEntityTypeCd=data.targetEntityTypeCd;
				targetEntityId=data.targetEntityId;
				sequence=data.sequence;
				isActive=data.isActive;
				createdDtTm=data.createdDtTm;
				createdId=data.createdId;
				modifiedDtTm=data.modifiedDtTm;
				modifiedId=data.modifiedId;
				rowHash=data.rowHash;
				rowHashProviderId=data.rowHashProviderId;
				isSystemDefined=data.isSystemDefined;
		}
	}

	/**
	 * Resets the column fields to Java defaults; createdDtTm and createdId stay null until save
	 * refills them.
	 */
	public void clear() {
		entityActionId=null;
		entityTypeCd=null;
		entityId=null;
		name=null;
		eventCd=null;
		eventArgument=null;
		actionCd=null;
		targetEntityTypeCd=null;
		targetEntityId=null;
		sequence=0;
		isActive=false;
		createdDtTm=null;
		createdId=null;
		modifiedDtTm=null;
		modifiedId=null;
		rowHash=null;
		rowHashProviderId=null;
		isSystemDefined=false;
	}

	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}

	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase db = transactionDatabase;
		Cursor cursor = null;
		try {
			// A null key means the current entityActionId. A found row overwrites every column
			// field, while no match leaves the fields unchanged and returns false.
			if(primaryKey == null)
			{
				primaryKey = entityActionId;
			}
			if (db==null) {
				db = DBManager.getDefaultDatabase();
			}
		
			String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE entity_action_id = ? ;";
			List<String> qBinds = new ArrayList<String>();
				if (primaryKey!=null)
				{
					qBinds.add(primaryKey);
				}else if (this.entityActionId!=null)
				{
					qBinds.add(this.entityActionId);
				}
				cursor = db.rawQuery(selectQuery,qBinds.toArray(new String[qBinds.size()]));

			if (cursor.moveToFirst()) {
				entityActionId=cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYACTIONID));
				entityTypeCd=cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYTYPECD));
				entityId=cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYID));
				name=cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				eventCd=cursor.getString(cursor.getColumnIndex(COLUMN_EVENTCD));
				eventArgument=cursor.getString(cursor.getColumnIndex(COLUMN_EVENTARGUMENT));
				actionCd=cursor.getString(cursor.getColumnIndex(COLUMN_ACTIONCD));
				targetEntityTypeCd=cursor.getString(cursor.getColumnIndex(COLUMN_TARGETENTITYTYPECD));
				targetEntityId=cursor.getString(cursor.getColumnIndex(COLUMN_TARGETENTITYID));
				// save stores sequence as text, e.g. "42", and getLong reads it back as 42.
				sequence=cursor.getLong(cursor.getColumnIndex(COLUMN_SEQUENCE));
				// Flags are stored as integers and any nonzero value reads as true, e.g. the "1"
				// that save binds for true.
				isActive=cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE))!=0;
				// Dates are ISO 8601 text written by DateHelper.formatISO8601 in save and parsed
				// back here.
				createdDtTm=DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
				createdId=cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
				modifiedDtTm=DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				modifiedId=cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
				rowHash=cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
				rowHashProviderId=cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				isSystemDefined=cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED))!=0;
				
				ret = true;
			}
		} catch (Exception ex) {
			Log.e(TAG, "read failed", ex);
		} finally {
			// The catch above turns any error into false, and this still closes the cursor.
			if (cursor!=null) {
				cursor.close();
				cursor = null;
			}
		}
		
		return ret;
	}

	@Override
	public boolean update(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}

	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase db = transactionDatabase;
		try {
			if (db == null) {
				db = DBManager.getDefaultDatabase();
			}
			// The key goes into the SQL as a quoted literal; PrimaryKeyWhereClause doubles single
			// quotes, so a key a'b becomes 'a''b'.
			String sqlStmt = 
					String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME,
							PrimaryKeyWhereClause(this.entityActionId));
			// The inner finally closes the statement even when execute throws, and the outer catch
			// then logs and returns false. So ret becomes true only after execute completes,
			// whether or not a row matched.
			SQLiteStatement stmt = db.compileStatement(sqlStmt);
			try {
				stmt.execute();
			} finally {
				stmt.close();
			}
			ret = true;
		} catch (Exception ex) {
			Log.e(TAG, "Unable to delete entity action", ex);
		
		}
		return ret;
	}

	public boolean save(SQLiteDatabase transactionDatabase) {
		//---- REPLACE ON CONFLICT OF KEY FIELDS
		boolean ret = false;
		// Entities made with the key-only constructor or after clear arrive here with null
		// creation fields; these defaults match the no-argument constructor.
		if (createdDtTm==null){
			createdDtTm=new Date();
		}
		if (createdId == null){
			createdId = "00000000-0000-0000-0000-000000000000";}
		SQLiteDatabase db = transactionDatabase;
		if (db == null) {
			db = DBManager.getDefaultDatabase();
		}
		// compileStatement sits outside the try, so an error while compiling propagates to the
		// caller instead of becoming a false return.
		SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME
				+ "' (entity_action_id, entity_type_cd, entity_id, name, event_cd, event_argument, action_cd, target_entity_type_cd, target_entity_id, sequence, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		try {
			// Arguments bind by position in the column list above, from 1 for entity_action_id to
			// 18 for system_defined_ind. Null strings get bindNull, so the column stores SQL NULL.
			stmt.bindString(1, this.entityActionId);
			if (this.entityTypeCd != null) {
				stmt.bindString(2, this.entityTypeCd);
			} else {
				stmt.bindNull(2);
			}
			if (this.entityId != null) {
				stmt.bindString(3, this.entityId);
			} else {
				stmt.bindNull(3);
			}
			if (this.name != null) {
				stmt.bindString(4, this.name);
			} else {
				stmt.bindNull(4);
			}
			if (this.eventCd != null) {
				stmt.bindString(5, this.eventCd);
			} else {
				stmt.bindNull(5);
			}
			if (this.eventArgument != null) {
				stmt.bindString(6, this.eventArgument);
			} else {
				stmt.bindNull(6);
			}
			if (this.actionCd != null) {
				stmt.bindString(7, this.actionCd);
			} else {
				stmt.bindNull(7);
			}
			if (this.targetEntityTypeCd != null) {
				stmt.bindString(8, this.targetEntityTypeCd);
			} else {
				stmt.bindNull(8);
			}
			if (this.targetEntityId != null) {
				stmt.bindString(9, this.targetEntityId);
			} else {
				stmt.bindNull(9);
			}
			// sequence binds as decimal text, e.g. 42 binds "42", which read turns back into 42
			// with getLong.
			stmt.bindString(10, Long.toString(this.sequence));		
			// Booleans bind as the text 1 or 0, e.g. isActive true binds "1", and read turns that
			// back into true through getInt.
			stmt.bindString(11, Integer.toString((this.isActive)?1:0));		

			stmt.bindString(12, DateHelper.formatISO8601(this.createdDtTm,false));
			stmt.bindString(13, this.createdId);
			if (this.modifiedDtTm != null) {
				stmt.bindString(14, DateHelper.formatISO8601(this.modifiedDtTm, false));
			} else {
				stmt.bindNull(14);
			}
			if (this.modifiedId != null) {
				stmt.bindString(15, this.modifiedId);
			} else {
				stmt.bindNull(15);
			}
			if (this.rowHash != null) {
				stmt.bindString(16, this.rowHash);
			} else {
				stmt.bindNull(16);
			}
			if (this.rowHashProviderId != null) {
				stmt.bindString(17, this.rowHashProviderId);
			} else {
				stmt.bindNull(17);
			}
			stmt.bindString(18, Integer.toString((this.isSystemDefined)?1:0));		


		
			// executeInsert returns the new row id or -1, so only -1 counts as failure.
			if (stmt.executeInsert()!=-1) {
				ret = true;
			}
		} catch (Exception ex) {
			Log.e(TAG, "Unable to save entity action", ex);
		} finally {
			stmt.close();
			stmt = null;
		}
		
		return ret;
	}
	
	/**
	 * Builds the clause from the entityActionId field. A null key gives entity_action_id='null',
	 * which compares against that text.
	 */
	private String PrimaryKeyWhereClause(String id) {
		String whereClause = "";
		whereClause+=String.format("entity_action_id='%s' ", this.entityActionId!=null?this.entityActionId.replace("'", "''"):"null");
		return whereClause;
	}

}
