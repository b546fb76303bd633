/*
 * Maps one row of the License table to public fields and back, using the SQLCipher database passed
 * in or, when that argument is null, the one from DBManager.getDefaultDatabase(). read fills the
 * fields from the row whose license_id matches, save writes all thirteen columns with one INSERT
 * OR REPLACE that create and update both call, and delete removes the row by license_id. Booleans
 * are stored as 0/1 text and dates as ISO 8601 text via DateHelper. Two lazy loaders fetch the
 * referenced Participant, cached in a field, and the FulfillmentRequestParticipant rows that carry
 * this license's id.
 */
package core.client.entity.base;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.FulfillmentRequestParticipant;
import core.client.entity.FulfillmentRequestParticipantManager;
import core.client.entity.Participant;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/***
 * Base class for entity License
 */
public class BaseLicense extends BaseEntity {
	/**
	 * Log tag used by every catch block below.
	 */
	private static final String TAG = BaseLicense.class.getSimpleName();

	/**
	 * These strings are the exact SQL identifiers; read and BaseLicenseManager look columns up
	 * through the constants, while save spells the same names out literally, so a rename has to
	 * touch both places.
	 */
	public static final String TABLE_NAME = "License";
	public static final String COLUMN_LICENSEID = "license_id";
	public static final String COLUMN_PARTICIPANTID = "participant_id";
	public static final String COLUMN_LICENSETYPECD = "license_type_cd";
	public static final String COLUMN_LICENSENUMBER = "license_number";
	public static final String COLUMN_ISPRIMARY = "primary_ind";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

	/**
	 * Primary key: read and delete select on it, and save binds it as parameter 1 with no null
	 * branch.
	 */
	public String licenseId;
	public String participantId;
	public String licenseTypeCd;
	public String licenseNumber;
	/**
	 * Stored as 0 or 1; read and the manager turn any nonzero stored integer into true.
	 */
	public boolean isPrimary;
	public boolean isActive = false;
	/**
	 * Audit fields: save fills createdDtTm with the current time and createdId with the fixed
	 * default identifier when either is null, while a null modifiedDtTm or modifiedId is written
	 * as SQL NULL.
	 */
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	/**
	 * Kept as opaque text: this class only stores, reads and copies them, and never computes or
	 * checks them.
	 */
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;

	/**
	 * Cache for getAssociatedParticipant; initialize and clear leave it untouched.
	 */
	public Participant participant;

	public IUser userContext;

	/**
	 * Stamps the current time and the default creator id, leaving the key null for the caller to
	 * set before save.
	 */
	public BaseLicense() {
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.licenseId = null;
		this.createdId = "00000000-0000-0000-0000-000000000000";
	}
	
	/**
	 * Sets only the key, so a following read(null, db) loads that row; the creation fields stay
	 * null here and save fills them in when it runs.
	 */
	public BaseLicense(String licenseId) {
		this.licenseId = licenseId;
   	}
	
	/**
	 * The default constructor runs first, so its defaults remain when clone is not a BaseLicense
	 * and initialize copies nothing.
	 */
	public BaseLicense(BaseEntity clone) {
        this();
        this.initialize(clone);
    }
	
	/* Parent and Reference Relationship Lazy Loaders */
    public Participant getAssociatedParticipant(SQLiteDatabase transactionDatabase) {
    	// Reloads when nothing is cached or the cached participant's id differs from
    	// participantId, so changing participantId makes the next call fetch the new row;
    	// TextUtils.equals treats two nulls as equal.
    	if(participant == null || !TextUtils.equals(participant.participantId, this.participantId)) {
    		participant = new Participant();
    		participant.participantId = this.participantId;
    		participant.read(null, transactionDatabase);
    	}

        return participant;
    }
    
    /* Child, One2Many Relationship Lazy Loaders */
	public List<FulfillmentRequestParticipant> fulfillmentRequestParticipantsByLicenseId(SQLiteDatabase transactionDatabase) {
		FulfillmentRequestParticipantManager mgr = new FulfillmentRequestParticipantManager();
		Class<FulfillmentRequestParticipant> c = FulfillmentRequestParticipant.class;
		
		// The key is placed into the SQL text instead of being bound, so single quotes are
		// doubled: an id of ab'c becomes license_id = 'ab''c'.
		final String query = String.format("SELECT * FROM %s WHERE %s", "FulfillmentRequestParticipant", String.format("license_id = '%s'", (this.licenseId != null) ? this.licenseId.replace("'", "''") : null));

		List<FulfillmentRequestParticipant> ret = mgr.readAll(c, query, transactionDatabase);
		
    	return ret;
    }
	
	@Override
	public void initialize(BaseEntity cloneObj) {
		// Copies the thirteen column fields only when cloneObj is a BaseLicense or a subclass of
		// it; other types are ignored without error. Date fields end up sharing the same Date
		// objects, and participant is not copied.
		if(cloneObj instanceof BaseLicense) {
			BaseLicense clone = (BaseLicense)cloneObj;
			this.licenseId = clone.licenseId;
			this.participantId = clone.participantId;
			this.licenseTypeCd = clone.licenseTypeCd;
			this.licenseNumber = clone.licenseNumber;
			this.isPrimary = clone.isPrimary;
			this.isActive = clone.isActive;
			this.createdDtTm = clone.createdDtTm;
			this.createdId = clone.createdId;
			this.modifiedDtTm = clone.modifiedDtTm;
			this.modifiedId = clone.modifiedId;
			this.rowHash = clone.rowHash;
			this.rowHashProviderId = clone.rowHashProviderId;
			this.isSystemDefined = clone.isSystemDefined;
		}
	}

	/**
	 * Resets the column fields to null or false and does not restore the constructor defaults;
	 * save supplies createdDtTm and createdId again if this object is saved later.
	 */
	public void clear(){
		this.licenseId = null;
		this.participantId = null;
		this.licenseTypeCd = null;
		this.licenseNumber = null;
		this.isPrimary = false;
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
	 * Routed through save, so inserting and updating are the same INSERT OR REPLACE statement.
	 */
	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		return this.save(transactionDatabase);
	}

	@Override
	public boolean read(String id, SQLiteDatabase transactionDatabase) {
 	    Cursor cursor = null;
		SQLiteDatabase mDatabase = transactionDatabase;

		boolean ret = false;
		try {
			// A null id falls back to this object's key, so read(null, db) reloads the current
			// row.
			if (id == null)
				id = this.licenseId;
			
		    if(mDatabase == null)
		    		mDatabase = DBManager.getDefaultDatabase();
		    
			// The key is passed as a bind argument here, unlike the text-built clause used by
			// delete.
			String selectQuery = "SELECT * FROM '" + BaseLicense.TABLE_NAME + "' WHERE license_id = ? ;";

			List<String> qBinds = new ArrayList<String>();
			if(id != null){
				qBinds.add(id);
			}else if(this.licenseId != null){
				qBinds.add(licenseId);
			}

			cursor = mDatabase.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
			// Only the first matching row is used; when none matches, the fields keep their
			// previous values and false is returned.
			if (cursor.moveToFirst()) {
							
				this.licenseId = cursor.getString(cursor.getColumnIndex(COLUMN_LICENSEID));
				this.participantId = cursor.getString(cursor.getColumnIndex(COLUMN_PARTICIPANTID));
				this.licenseTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_LICENSETYPECD));
				this.licenseNumber = cursor.getString(cursor.getColumnIndex(COLUMN_LICENSENUMBER));
				this.isPrimary = cursor.getInt(cursor.getColumnIndex(COLUMN_ISPRIMARY)) != 0;
				this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
				this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
				this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
				this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
				this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
				this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;

				ret = true;
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed, and false is returned; fields assigned before
			// the failure keep their new values.
			Log.e(TAG, "Error reading " + TABLE_NAME + " row", e);
		}finally{
			// The cursor is closed on every path, including after a logged exception.
			if (cursor != null)
				cursor.close();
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
		
		SQLiteDatabase mDatabase = transactionDatabase;
		try {
		    if(mDatabase == null)
		    	mDatabase = DBManager.getDefaultDatabase();
		    
			// The WHERE text comes from PrimaryKeyWhereClause; true is returned once the statement
			// executes, whether or not any row matched.
			String sqlStmt = String.format("DELETE FROM '" + BaseLicense.TABLE_NAME + "' WHERE %s", this.PrimaryKeyWhereClause(this.licenseId));
			SQLiteStatement stmt = mDatabase.compileStatement(sqlStmt);
			try {
				// The inner finally closes the statement even when execute throws, before the
				// outer catch logs the error.
				stmt.execute();
			} finally {
				stmt.close();
			}
			
			ret = true;
		} catch (Exception e) {
			Log.e(TAG, "Error deleting " + TABLE_NAME + " row", e);
		}

		return ret;
	}

	public boolean save(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		
		// Defaults are written back onto the object, so after save the in-memory fields match the
		// stored row.
		if(this.createdDtTm == null)
			this.createdDtTm = new Date();
		
		if(this.createdId == null)
			this.createdId = "00000000-0000-0000-0000-000000000000"; 
		
	    SQLiteDatabase mDatabase = transactionDatabase;
	    
	    if(mDatabase == null)
	    	mDatabase = DBManager.getDefaultDatabase();

		// INSERT OR REPLACE replaces a row that conflicts on a unique constraint, which is what
		// lets save serve both create and update.
		String sql = "INSERT OR REPLACE INTO '" + BaseLicense.TABLE_NAME + "' (" +
			"license_id" + ", " +
			"participant_id" + ", " +
			"license_type_cd" + ", " +
			"license_number" + ", " +
			"primary_ind" + ", " +
			"active_ind" + ", " +
			"created_dt_tm" + ", " +
			"created_id" + ", " +
			"modified_dt_tm" + ", " +
			"modified_id" + ", " +
			"row_hash" + ", " +
			"row_hash_provider_id" + ", " +
			"system_defined_ind" + 
			 " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		// Compiled outside the try, so an exception from compiling reaches the caller instead of
		// being logged; once compiled, the finally below closes the statement on success and
		// failure alike.
		SQLiteStatement stmt = mDatabase.compileStatement(sql);
	
		try {
			/* Primary Key */  
			stmt.bindString(1,this.licenseId);  
			
			/* Reference Values */  
			if(this.participantId != null)
				stmt.bindString(2,this.participantId);
			else
				stmt.bindNull(2);
					
			/* Value List Values */  
			if(this.licenseTypeCd != null)
				stmt.bindString(3,this.licenseTypeCd);
			else
				stmt.bindNull(3);
					
			/* Standard Values */  
			if(this.licenseNumber != null)
				stmt.bindString(4,this.licenseNumber);
			else
				stmt.bindNull(4);
					
			/* Bool */  
			stmt.bindString(5,Integer.toString(this.isPrimary ? 1 : 0));
					
			/* Bool */  
			stmt.bindString(6,Integer.toString(this.isActive ? 1 : 0));
					
			/* Date */  
			stmt.bindString(7,DateHelper.formatISO8601(this.createdDtTm, false)); 
					
			/* Reference Values */  
			stmt.bindString(8,this.createdId);
			
			/* Date */ 
			if(this.modifiedDtTm != null)
				stmt.bindString(9,DateHelper.formatISO8601(this.modifiedDtTm, false)); 
			else
				stmt.bindNull(9);
					
			/* Reference Values */  
			if(this.modifiedId != null)
				stmt.bindString(10,this.modifiedId);
			else
				stmt.bindNull(10);
					
			/* Standard Values */  
			if(this.rowHash != null)
				stmt.bindString(11,this.rowHash);
			else
				stmt.bindNull(11);
					
			/* Standard Values */
			if(this.rowHashProviderId != null)
				stmt.bindString(12,this.rowHashProviderId);
			else
				stmt.bindNull(12);
					
			/* Bool */  
			stmt.bindString(13,Integer.toString(this.isSystemDefined ? 1 : 0));
			
			// executeInsert returns -1 on failure and a row id otherwise; only that -1 check
			// decides the result.
			long id = stmt.executeInsert();

			if(id != -1)
				ret = true;
		} catch (Exception e) {
			Log.e(TAG, "Error saving " + TABLE_NAME + " row", e);
		}finally{
			stmt.close();
		}

		return ret;
	}

	/**
	 * Returns license_id='<key>' with single quotes doubled, taking the key from the licenseId
	 * field; for a key of x'y the clause is license_id='x''y' with a trailing space.
	 */
	private String PrimaryKeyWhereClause(String id) {
		String ret = "";
		
		ret += String.format("license_id='%s' ", (this.licenseId != null) ? this.licenseId.replace("'", "''") : "null");
		
		return ret;
	}
}
