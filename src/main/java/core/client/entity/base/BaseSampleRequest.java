/*
 * Maps one row of the SampleRequest table to and from public fields, using SQLCipher statements on
 * the database passed in or, when that is null, the default one from DBManager. create and update
 * both go to save, which writes every column with one INSERT OR REPLACE. read and delete find the
 * row by sampleRequestId. getAssociatedSampleRequest loads a FulfillmentRequest with the same id
 * and keeps it in a field. sampleRequestItemsBySampleRequestId asks SampleRequestItemManager for
 * every item row whose sample_request_id matches this id.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.FulfillmentRequest;
import core.client.entity.SampleRequestItem;
import core.client.entity.SampleRequestItemManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseSampleRequest extends BaseEntity  {
	private static final String TAG = BaseSampleRequest.class.getSimpleName();
	
	/**
	 * save and the delete clause build their SQL from these constants, but read spells the same
	 * column names as string literals, so renaming a column means changing both.
	 */
	public static final String TABLE_NAME = "SampleRequest"; 
	public static final String COLUMN_SAMPLEREQUESTID = "sample_request_id"; 
	public static final String COLUMN_SAMPLEREQUESTSTATUSCD = "sample_request_status_cd"; 
	public static final String COLUMN_ISACTIVE = "active_ind"; 
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm"; 
	public static final String COLUMN_CREATEDID = "created_id"; 
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm"; 
	public static final String COLUMN_MODIFIEDID = "modified_id"; 
	public static final String COLUMN_ROWHASH = "row_hash"; 
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id"; 
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind"; 
	
	public String sampleRequestId;
	public String sampleRequestStatusCd;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;
	
    // Foreign Key Relationships and Derived Fields
	public FulfillmentRequest sampleRequest;
	/**
	 * read, initialize, clear and save in this class never set or write these derived fields, so
	 * they keep whatever a caller assigns.
	 */
	public String fulfillmentRequestClassCd;
	public String title;
	public String requestedByParticipantId;
	public String fulfillmentMethodCd;
	public Date clientSideDtTm;
	public String appointmentId;
	public Date submittedDtTm;
	public String authenticationLogId;
	
	/**
	 * Sets the creation time to now and the creator id to the same fixed value that save uses when
	 * createdId is null. The key stays null until a caller sets it.
	 */
	public BaseSampleRequest()
	{ 
		this.createdDtTm = new Date(); 
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.sampleRequestId = null;
		this.createdId = "00000000-0000-0000-0000-000000000000";
		
	}
	/**
	 * Sets only the key and skips the creation defaults, so createdDtTm and createdId start as
	 * null. save fills both in before it writes, so those columns are never bound from a null.
	 */
	public BaseSampleRequest(String primaryKey)
	{
		this.sampleRequestId = primaryKey;
	}
	/**
	 * Runs the default constructor first, so the creation defaults remain when initialize ignores
	 * data of another type.
	 */
	public BaseSampleRequest(BaseEntity data)
	{
		this();
		initialize(data);
	}
	
    public IUser userContext;
    
	/**
	 * Rebuilds and re-reads the FulfillmentRequest only when nothing is cached or the cached
	 * fulfillmentRequestId differs from sampleRequestId, so repeated calls with the same id reuse
	 * the one object. The result of read is not checked, so a missing row still returns a non-null
	 * object that holds only the id.
	 */
	public FulfillmentRequest getAssociatedSampleRequest(SQLiteDatabase database)
    {   	
		if (this.sampleRequest == null
			|| !TextUtils.equals(this.sampleRequest.fulfillmentRequestId, this.sampleRequestId)
			)
		{
			this.sampleRequest = new FulfillmentRequest();
			this.sampleRequest.fulfillmentRequestId = this.sampleRequestId;
			this.sampleRequest.read(null, database);			
		}
		
		return this.sampleRequest;
        
    }
	
	/**
	 * Builds an unbound SELECT for every SampleRequestItem row pointing at this request and passes
	 * it to the manager. For the id ab'c the clause becomes sample_request_id = 'ab''c'.
	 */
	public List<SampleRequestItem> sampleRequestItemsBySampleRequestId(SQLiteDatabase database)
    {
		SampleRequestItemManager mgr = new SampleRequestItemManager();
		Class<SampleRequestItem> c = SampleRequestItem.class;
		// Single quotes are doubled so the id cannot break out of the SQL literal
		String query = String.format("SELECT * FROM %s WHERE %s", 
									SampleRequestItem.TABLE_NAME,
									String.format("%s = '%s'", SampleRequestItem.COLUMN_SAMPLEREQUESTID, this.sampleRequestId != null ? this.sampleRequestId.replace("'", "''") : null)
									);
		
		List<SampleRequestItem> ret = mgr.readAll(c, query, database);
		
		return ret;
        
    };
	
	@Override
    public void initialize(BaseEntity entityData)
    {
		// Copies the ten persisted columns only when the source is a BaseSampleRequest or a
		// subclass; any other entity leaves this object as it was. The cached sampleRequest and
		// the derived fields are not copied.
		if (entityData instanceof BaseSampleRequest)
		{
			BaseSampleRequest data = (BaseSampleRequest)entityData;
			this.sampleRequestId = data.sampleRequestId;
			this.sampleRequestStatusCd = data.sampleRequestStatusCd;
			this.isActive = data.isActive;
			this.createdDtTm = data.createdDtTm;
			this.createdId = data.createdId;
			this.modifiedDtTm = data.modifiedDtTm;
			this.modifiedId = data.modifiedId;
			this.rowHash = data.rowHash;
			this.rowHashProviderId = data.rowHashProviderId;
			this.isSystemDefined = data.isSystemDefined;
		}
		return;
    }
	
	/**
	 * Resets every persisted field, including createdDtTm and createdId; a later save fills those
	 * two again with now and the default creator id. The cached sampleRequest and the derived
	 * fields are left in place.
	 */
	public void clear() 
	{
		this.sampleRequestId = null;
		this.sampleRequestStatusCd = null;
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
	 * create and update share save, so each one inserts when no row conflicts with this id and
	 * replaces the row when one does.
	 */
	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}

	/**
	 * Loads the row keyed by primaryKey, or by sampleRequestId when primaryKey is null, and copies
	 * it into this object. Fields change only when a row is found; otherwise they keep their
	 * values and the method returns false. Any exception is logged and also gives false, and the
	 * cursor is closed either way.
	 */
	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;
		try {
			if (primaryKey == null) {
				primaryKey = sampleRequestId;
			}				
			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}
				
			// The key is bound as a parameter, so quotes in it need no escaping here, unlike the
			// literal clause that delete builds.
			String selectQuery = "SELECT * FROM 'SampleRequest' WHERE sample_request_id = ? ;";
				
			List<String> qBinds = new ArrayList<String>();
			if (primaryKey != null)
				qBinds.add(primaryKey);
			else if (this.sampleRequestId != null)
				qBinds.add(this.sampleRequestId);
			
			cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
		 	
			// Only the first row the cursor returns is copied.
			if (cursor.moveToFirst()) {
				
		    	this.sampleRequestId = cursor.getString(cursor.getColumnIndex("sample_request_id"));
		    	this.sampleRequestStatusCd = cursor.getString(cursor.getColumnIndex("sample_request_status_cd"));
		    	// Flags are stored as integers and any nonzero value reads as true, which matches
		    	// the 1 or 0 text that save binds.
		    	this.isActive = (cursor.getInt(cursor.getColumnIndex("active_ind")) != 0);
		    	// Dates come back through parseISO8601 and go out through formatISO8601 in save,
		    	// so the two formats must change together.
		    	this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
		    	this.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
		    	this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
		    	this.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
		    	this.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
		    	this.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
		    	this.isSystemDefined = (cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0);
		    	
				ret = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "read failed", e);
			ret = false;
		}
		finally		
		{
			if (cursor != null) cursor.close();
		}
		return ret;
	}

	@Override
	public boolean update(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}

	/**
	 * Deletes by a WHERE clause written as literal text from sampleRequestId rather than a bound
	 * parameter. A true result means the statement ran, not that a row matched, so deleting an id
	 * with no row still returns true. Errors are logged and give false, and the statement is
	 * closed in finally.
	 */
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteStatement stmt = null;
		SQLiteDatabase database = transactionDatabase;
		
		try {
			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}
			
			String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", 
										BaseSampleRequest.TABLE_NAME, 
										PrimaryKeyWhereClause(this.sampleRequestId)
										);
	    	
	        stmt  = database.compileStatement(sqlStmt);
	        // Execute Deletion
	        stmt.execute();
	        ret = true;
		} 
		catch (Exception e) {
			Log.e(TAG, "delete failed", e);
		}
		finally {
			if (stmt != null) stmt.close();
		}
		return ret;
		
	}
	/**
	 * Fills in a missing creation time and creator id, then writes all ten columns with INSERT OR
	 * REPLACE. Under SQLite's replace rule, a row that conflicts on a key or unique column is
	 * removed and replaced as a whole, including its creation fields. The database lookup and
	 * statement compilation run before the try, so a failure there reaches the caller as an
	 * exception, not as false.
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
								
		if (database == null) {
			database = DBManager.getDefaultDatabase();
		}
						
		SQLiteStatement stmt  = database.compileStatement(
													"INSERT OR REPLACE " + 
													"INTO '" + BaseSampleRequest.TABLE_NAME + "' " +
													"(" + 
													BaseSampleRequest.COLUMN_SAMPLEREQUESTID + ", " + 
													BaseSampleRequest.COLUMN_SAMPLEREQUESTSTATUSCD + ", " + 
													BaseSampleRequest.COLUMN_ISACTIVE + ", " + 
													BaseSampleRequest.COLUMN_CREATEDDTTM + ", " + 
													BaseSampleRequest.COLUMN_CREATEDID + ", " + 
													BaseSampleRequest.COLUMN_MODIFIEDDTTM + ", " + 
													BaseSampleRequest.COLUMN_MODIFIEDID + ", " + 
													BaseSampleRequest.COLUMN_ROWHASH + ", " + 
													BaseSampleRequest.COLUMN_ROWHASHPROVIDERID + ", " + 
													BaseSampleRequest.COLUMN_ISSYSTEMDEFINED + " " +
													") " +
													"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
													); 
	    try {
	    	// Bind positions count from 1 and must follow the column list above; each of the ten
	    	// binds advances i once, so i ends at 11.
	    	int i = 1;
			
	        stmt.bindString(i++,  this.sampleRequestId);
	        if (this.sampleRequestStatusCd != null) stmt.bindString(i++, this.sampleRequestStatusCd);
	        else stmt.bindNull(i++);
	        stmt.bindString(i++, Integer.toString(this.isActive ? 1 : 0));        
	        stmt.bindString(i++,  DateHelper.formatISO8601(this.createdDtTm, false));
	        stmt.bindString(i++, this.createdId);
	        if (this.modifiedDtTm != null) stmt.bindString(i++, DateHelper.formatISO8601(this.modifiedDtTm, false));
	        else stmt.bindNull(i++);
	        if (this.modifiedId != null) stmt.bindString(i++,  this.modifiedId);
	        else stmt.bindNull(i++);
	        if (this.rowHash != null) stmt.bindString(i++,  this.rowHash);
	        else stmt.bindNull(i++);
	        if (this.rowHashProviderId != null) stmt.bindString(i++,  this.rowHashProviderId);
	        else stmt.bindNull(i++);
	        stmt.bindString(i++, Integer.toString(this.isSystemDefined ? 1 : 0));
	
	        // Execute Insert or Replace
	        if (stmt.executeInsert() != -1) {
	            ret = true;
	        }
	    } catch (Exception e) {
			Log.e(TAG, "save failed", e);
			ret = false;
	    } finally {
	        stmt.close();    

		}        		
		
		return ret;
	}
	/**
	 * Builds the clause from the instance's sampleRequestId and doubles single quotes, so ab'c
	 * gives sample_request_id='ab''c' followed by a space. A null id gives the quoted text null.
	 */
	private String PrimaryKeyWhereClause(String primaryKey)
	{
		String sb = ""; 
		// Single quotes are doubled so the id cannot break out of the SQL literal
		sb += String.format("%s='%s' ", BaseSampleRequest.COLUMN_SAMPLEREQUESTID, this.sampleRequestId != null ? this.sampleRequestId.replace("'", "''") : "null");
		  
		return sb;
	}
	
}
