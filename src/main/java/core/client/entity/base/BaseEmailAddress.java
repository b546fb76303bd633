/*
 * Maps one row of the EmailAddress table onto public fields, and reads, saves and deletes that row
 * through SQLCipher. Each operation uses the caller's transaction database when one is passed and
 * the default database from DBManager otherwise. read fills the fields from the row whose
 * email_address_id matches, and save writes every column with INSERT OR REPLACE, so create and
 * update behave the same. delete removes the row keyed by the current emailAddressId, and
 * getAssociatedParticipant loads the linked Participant on demand and caches it in the participant
 * field. Errors inside the try blocks are logged and reported as a false return rather than
 * thrown.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Participant;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseEmailAddress extends BaseEntity
{ 
	/**
	 * BaseEmailAddressManager looks up cursor columns by these names, while save and the WHERE
	 * clauses spell the column names out, so renaming a column means changing both.
	 */
	public static final String TABLE_NAME = "EmailAddress";
	public static final String COLUMN_EMAILADDRESSID = "email_address_id";
	public static final String COLUMN_PARTICIPANTID = "participant_id";
	public static final String COLUMN_EMAILADDRESSTYPECD = "email_address_type_cd";
	public static final String COLUMN_EMAILADDRESS = "email_address";
	public static final String COLUMN_ISCONFIRMED = "confirmed_ind";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	private static final String TAG = BaseEmailAddress.class.getSimpleName();
	
	public String emailAddressId;
	public String participantId;
	/**
	 * Filled by getAssociatedParticipant. initialize and clear leave it as is, so it can hold a
	 * Participant for an older participantId until the next call compares the ids and reloads.
	 */
	public Participant participant;
	public String emailAddressTypeCd;
	public String emailAddress;
	public boolean isConfirmed;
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
	 * emailAddressId stays null until the caller sets it.
	 */
	public BaseEmailAddress()
	{
		createdDtTm = new Date();
		createdId = "00000000-0000-0000-0000-000000000000";
		emailAddressId = null;
		createdId = "00000000-0000-0000-0000-000000000000";
	}
	
	/**
	 * Sets only the key and leaves createdDtTm and createdId null; save fills both with the same
	 * defaults as the no-argument constructor, and read can load the rest.
	 */
	public BaseEmailAddress(String primaryKey) {
		emailAddressId = primaryKey;
	}
	
	/**
	 * The defaults run first, so when data is not a BaseEmailAddress, initialize copies nothing
	 * and the defaults remain.
	 */
	public BaseEmailAddress(BaseEntity data) {
		this();
		this.initialize(data);
	}
	
	/**
	 * get the associated Participant via load on demand
	 * @param transactionDatabase (optional)
	 */
	public Participant getAssociatedParticipant(SQLiteDatabase transactionDatabase){
		// A Participant is built and read when none is cached or when the cached one's
		// participantId differs from participantId. The result stays in
		// participant for later calls.
		if (participant== null || !TextUtils.equals(participant.participantId, participantId)){
			participant=new Participant();
			participant.participantId=participantId;
			participant.read(null,transactionDatabase);
		}
		return participant;
	}
	@Override
	public void initialize(BaseEntity entityData) {
		if (entityData instanceof BaseEmailAddress) {
				BaseEmailAddress data = (BaseEmailAddress)entityData;
				emailAddressId=data.emailAddressId;
				participantId=data.participantId;
				emailAddressTypeCd=data.emailAddressTypeCd;
				emailAddress=data.emailAddress;
				isConfirmed=data.isConfirmed;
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
	 * Resets the column fields to Java defaults; unlike the constructor it leaves createdDtTm and
	 * createdId null, and save refills them later.
	 */
	public void clear() {
		emailAddressId=null;
		participantId=null;
		emailAddressTypeCd=null;
		emailAddress=null;
		isConfirmed=false;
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
			// A null key means the current emailAddressId. A found row overwrites every column
			// field, while no match leaves the fields unchanged and returns false.
			if(primaryKey == null)
			{
				primaryKey = emailAddressId;
			}
			if (db==null) {
				db = DBManager.getDefaultDatabase();
			}
		
			String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE email_address_id = ? ;";
			List<String> qBinds = new ArrayList<String>();
				if (primaryKey!=null)
				{
					qBinds.add(primaryKey);
				}else if (this.emailAddressId!=null)
				{
					qBinds.add(this.emailAddressId);
				}
				cursor = db.rawQuery(selectQuery,qBinds.toArray(new String[qBinds.size()]));

			if (cursor.moveToFirst()) {
				emailAddressId=cursor.getString(cursor.getColumnIndex(COLUMN_EMAILADDRESSID));
				participantId=cursor.getString(cursor.getColumnIndex(COLUMN_PARTICIPANTID));
				emailAddressTypeCd=cursor.getString(cursor.getColumnIndex(COLUMN_EMAILADDRESSTYPECD));
				emailAddress=cursor.getString(cursor.getColumnIndex(COLUMN_EMAILADDRESS));
				// Flags are stored as integers and any nonzero value reads as true, e.g. the "1"
				// that save binds for true.
				isConfirmed=cursor.getInt(cursor.getColumnIndex(COLUMN_ISCONFIRMED))!=0;
				isActive=cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE))!=0;
				// Dates are stored as ISO 8601 text written by DateHelper.formatISO8601 in save
				// and parsed back here.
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
			Log.e(TAG, "Error reading " + TABLE_NAME + " row", ex);
		} finally {
			// This runs after errors too. The catch logs those errors and returns false.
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
		SQLiteStatement stmt = null;
		try {
			if (db == null) {
				db = DBManager.getDefaultDatabase();
			}
			// The key goes into the SQL as a quoted literal instead of a bound argument;
			// PrimaryKeyWhereClause doubles single quotes, so a key a'b becomes 'a''b'.
			String sqlStmt = 
					String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME,
							PrimaryKeyWhereClause(this.emailAddressId));
			stmt = db.compileStatement(sqlStmt);

			// execute reports no row count, so true means the statement ran, whether or not a row
			// matched.
			stmt.execute();
			ret = true;
		} catch (Exception ex) {
			Log.e(TAG, "Error deleting " + TABLE_NAME + " row", ex);
		} finally {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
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
				+ "' (email_address_id, participant_id, email_address_type_cd, email_address, confirmed_ind, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		try {
			// Arguments bind by position in the column list above, from 1 for email_address_id to
			// 13 for system_defined_ind. Null strings get bindNull, so the column stores SQL NULL.
			stmt.bindString(1, this.emailAddressId);
			if (this.participantId != null) {
				stmt.bindString(2, this.participantId);
			} else {
				stmt.bindNull(2);
			}
			if (this.emailAddressTypeCd != null) {
				stmt.bindString(3, this.emailAddressTypeCd);
			} else {
				stmt.bindNull(3);
			}
			if (this.emailAddress != null) {
				stmt.bindString(4, this.emailAddress);
			} else {
				stmt.bindNull(4);
			}
			// Booleans bind as the text 1 or 0, e.g. isConfirmed true binds "1", and read turns
			// that back into true through getInt.
			stmt.bindString(5, Integer.toString((this.isConfirmed)?1:0));		
			stmt.bindString(6, Integer.toString((this.isActive)?1:0));		

			stmt.bindString(7, DateHelper.formatISO8601(this.createdDtTm,false));
			stmt.bindString(8, this.createdId);
			if (this.modifiedDtTm != null) {
				stmt.bindString(9, DateHelper.formatISO8601(this.modifiedDtTm, false));
			} else {
				stmt.bindNull(9);
			}
			if (this.modifiedId != null) {
				stmt.bindString(10, this.modifiedId);
			} else {
				stmt.bindNull(10);
			}
			if (this.rowHash != null) {
				stmt.bindString(11, this.rowHash);
			} else {
				stmt.bindNull(11);
			}
			if (this.rowHashProviderId != null) {
				stmt.bindString(12, this.rowHashProviderId);
			} else {
				stmt.bindNull(12);
			}
			stmt.bindString(13, Integer.toString((this.isSystemDefined)?1:0));		


		
			// executeInsert returns the new row id or -1, so only -1 counts as failure.
			if (stmt.executeInsert()!=-1) {
				ret = true;
			}
		} catch (Exception ex) {
			Log.e(TAG, "Error saving " + TABLE_NAME + " row", ex);
		} finally {
			stmt.close();
			stmt = null;
		}
		
		return ret;
	}
	
	/**
	 * Builds the clause from the emailAddressId field. A null key gives email_address_id='null',
	 * which compares against that text.
	 */
	private String PrimaryKeyWhereClause(String id) {
		String whereClause = "";
		whereClause+=String.format("email_address_id='%s' ", this.emailAddressId!=null?this.emailAddressId.replace("'", "''"):"null");
		return whereClause;
	}

}
