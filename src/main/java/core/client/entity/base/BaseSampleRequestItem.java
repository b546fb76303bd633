/*
 * Maps one row of the SampleRequestItem table to and from public fields: a requested quantity and
 * an optional lot number, linked to a sample request and a sample by their ids. create and update
 * go through save's single INSERT OR REPLACE, while read and delete find the row by
 * sampleRequestItemId. Each of these uses the default DBManager database when it is passed null.
 * Two lookup methods load the Sample and the SampleRequest named by sampleId and sampleRequestId
 * and keep them in fields until those ids change.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Sample;
import core.client.entity.SampleRequest;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseSampleRequestItem extends BaseEntity  {
	private static final String TAG = BaseSampleRequestItem.class.getSimpleName();
	
	/**
	 * save and the delete clause use these constants, but read and the manager's buildObject spell
	 * the same names as literals, so renaming a column means changing all three.
	 */
	public static final String TABLE_NAME = "SampleRequestItem"; 
	public static final String COLUMN_SAMPLEREQUESTITEMID = "sample_request_item_id"; 
	public static final String COLUMN_SAMPLEREQUESTID = "sample_request_id"; 
	public static final String COLUMN_SAMPLEID = "sample_id"; 
	public static final String COLUMN_REQUESTEDQTY = "requested_qty"; 
	public static final String COLUMN_LOTNUMBER = "lot_number"; 
	public static final String COLUMN_ISACTIVE = "active_ind"; 
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm"; 
	public static final String COLUMN_CREATEDID = "created_id"; 
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm"; 
	public static final String COLUMN_MODIFIEDID = "modified_id"; 
	public static final String COLUMN_ROWHASH = "row_hash"; 
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id"; 
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind"; 
	
	public String sampleRequestItemId;
	public String sampleRequestId;
	public String sampleId;
	public long requestedQty;
	public String lotNumber;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;
	
	/**
	 * Caches filled by the two lookup methods. initialize and clear leave them alone, so a cached
	 * object stays until a lookup sees a different id.
	 */
	public Sample sample;
	public SampleRequest sampleRequest;
	
	/**
	 * Sets the creation time to now and the creator id to the fixed value save also uses; the key
	 * stays null until a caller sets it.
	 */
	public BaseSampleRequestItem()
	{ 
		this.createdDtTm = new Date(); 
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.sampleRequestItemId = null;
		this.createdId = "00000000-0000-0000-0000-000000000000";
		
	}
	/**
	 * Sets only the key, so createdDtTm and createdId start as null until save fills them in
	 * before writing.
	 */
	public BaseSampleRequestItem(String primaryKey)
	{
		this.sampleRequestItemId = primaryKey;
	}
	/**
	 * Runs the default constructor first, so the creation defaults survive when initialize ignores
	 * data of another type.
	 */
	public BaseSampleRequestItem(BaseEntity data)
	{
		this();
		initialize(data);
	}
	
    public IUser userContext;
    
	/**
	 * Re-reads only when nothing is cached or the cached sampleId differs from this item's
	 * sampleId. The read result is ignored, so a missing row still gives a non-null Sample that
	 * holds just the id.
	 */
	public Sample getAssociatedSample(SQLiteDatabase database)
    {   	
		if (this.sample == null
			|| !TextUtils.equals(this.sample.sampleId, this.sampleId)
			)
		{
			this.sample = new Sample();
			this.sample.sampleId = this.sampleId;
			this.sample.read(null, database);			
		}
		
		return this.sample;
        
    }
	
	/**
	 * Follows the same caching rule as getAssociatedSample, keyed by sampleRequestId. A missing
	 * row likewise returns an object that carries only that id.
	 */
	public SampleRequest getAssociatedSampleRequest(SQLiteDatabase database)
    {   	
		if (this.sampleRequest == null
			|| !TextUtils.equals(this.sampleRequest.sampleRequestId, this.sampleRequestId)
			)
		{
			this.sampleRequest = new SampleRequest();
			this.sampleRequest.sampleRequestId = this.sampleRequestId;
			this.sampleRequest.read(null, database);			
		}
		
		return this.sampleRequest;
        
    }
	@Override
	public void initialize(BaseEntity entityData)
    {
		// Copies the thirteen persisted columns only from a BaseSampleRequestItem or a subclass;
		// other entities are ignored, and the two cached objects are never copied.
		if (entityData instanceof BaseSampleRequestItem)
		{
			BaseSampleRequestItem data = (BaseSampleRequestItem)entityData;
			this.sampleRequestItemId = data.sampleRequestItemId;
			this.sampleRequestId = data.sampleRequestId;
			this.sampleId = data.sampleId;
			this.requestedQty = data.requestedQty;
			this.lotNumber = data.lotNumber;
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
	 * Resets the persisted fields, with requestedQty back to 0. The cleared creation fields are
	 * refilled by the next save.
	 */
	public void clear() 
	{
		this.sampleRequestItemId = null;
		this.sampleRequestId = null;
		this.sampleId = null;
		this.requestedQty = 0L;
		this.lotNumber = null;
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
	 * create and update both go through save, so either one inserts a new row or replaces an
	 * existing one with the same key.
	 */
	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}

	/**
	 * Loads the row keyed by primaryKey, or by sampleRequestItemId when primaryKey is null. Fields
	 * change only when a row is found; otherwise the method returns false and the object is
	 * unchanged. Exceptions are logged and give false, and the cursor is closed in finally.
	 */
	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;
		try {
			if (primaryKey == null) {
				primaryKey = sampleRequestItemId;
			}				
			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}
				
			// The key is bound as a parameter, so it needs no quote escaping, unlike the literal
			// clause used by delete.
			String selectQuery = "SELECT * FROM 'SampleRequestItem' WHERE sample_request_item_id = ? ;";
				
			List<String> qBinds = new ArrayList<String>();
			if (primaryKey != null)
				qBinds.add(primaryKey);
			else if (this.sampleRequestItemId != null)
				qBinds.add(this.sampleRequestItemId);
			
			cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
		 	
			if (cursor.moveToFirst()) {
				
		    	this.sampleRequestItemId = cursor.getString(cursor.getColumnIndex("sample_request_item_id"));
		    	this.sampleRequestId = cursor.getString(cursor.getColumnIndex("sample_request_id"));
		    	this.sampleId = cursor.getString(cursor.getColumnIndex("sample_id"));
		    	// save writes the quantity as decimal text, so 12 is bound as the text 12, and
		    	// getLong reads it back as a number.
		    	this.requestedQty = cursor.getLong(cursor.getColumnIndex("requested_qty"));
		    	this.lotNumber = cursor.getString(cursor.getColumnIndex("lot_number"));
		    	// Any nonzero stored value reads as true, which matches the 1 or 0 that save
		    	// binds.
		    	this.isActive = (cursor.getInt(cursor.getColumnIndex("active_ind")) != 0);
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
	 * The inner finally closes the statement even when execute throws, and the outer catch then
	 * logs the error and returns false. A true result means the DELETE ran, not that a row was
	 * removed.
	 */
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		
		try {
			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}
			
			String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", 
										BaseSampleRequestItem.TABLE_NAME, 
										PrimaryKeyWhereClause(this.sampleRequestItemId)
										);
	    	
	        SQLiteStatement stmt  = database.compileStatement(sqlStmt);
	        try {
	            // Execute Deletion
	            stmt.execute();
	        } finally {
	            stmt.close();
	        }
	        ret = true;
		} 
		catch (Exception e) {
			Log.e(TAG, "delete failed", e);
		}
		return ret;
		
	}
	/**
	 * Fills in a missing creation time and creator id, then writes all thirteen columns in one
	 * INSERT OR REPLACE, so a row that conflicts on a key is replaced whole. The database lookup
	 * and statement compilation sit outside the try, so their failures reach the caller as
	 * exceptions.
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
													"INTO '" + BaseSampleRequestItem.TABLE_NAME + "' " +
													"(" + 
													BaseSampleRequestItem.COLUMN_SAMPLEREQUESTITEMID + ", " + 
													BaseSampleRequestItem.COLUMN_SAMPLEREQUESTID + ", " + 
													BaseSampleRequestItem.COLUMN_SAMPLEID + ", " + 
													BaseSampleRequestItem.COLUMN_REQUESTEDQTY + ", " + 
													BaseSampleRequestItem.COLUMN_LOTNUMBER + ", " + 
													BaseSampleRequestItem.COLUMN_ISACTIVE + ", " + 
													BaseSampleRequestItem.COLUMN_CREATEDDTTM + ", " + 
													BaseSampleRequestItem.COLUMN_CREATEDID + ", " + 
													BaseSampleRequestItem.COLUMN_MODIFIEDDTTM + ", " + 
													BaseSampleRequestItem.COLUMN_MODIFIEDID + ", " + 
													BaseSampleRequestItem.COLUMN_ROWHASH + ", " + 
													BaseSampleRequestItem.COLUMN_ROWHASHPROVIDERID + ", " + 
													BaseSampleRequestItem.COLUMN_ISSYSTEMDEFINED + " " +
													") " +
													"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
													); 
	    try {
	    	// Positions count from 1 in column-list order; each of the thirteen binds advances i
	    	// once, so i ends at 14.
	    	int i = 1;
			
	        stmt.bindString(i++,  this.sampleRequestItemId);
	        if (this.sampleRequestId != null) stmt.bindString(i++, this.sampleRequestId);
	        else stmt.bindNull(i++);
	        if (this.sampleId != null) stmt.bindString(i++, this.sampleId);
	        else stmt.bindNull(i++);
	        // Long.toString covers the whole long range, so a quantity of -3 is bound as the text
	        // -3.
	        stmt.bindString(i++,  Long.toString(this.requestedQty));
	        if (this.lotNumber != null) stmt.bindString(i++, this.lotNumber);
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
	 * Reads the instance field and doubles single quotes, so ab'c gives
	 * sample_request_item_id='ab''c'. A null id gives the quoted text null.
	 */
	private String PrimaryKeyWhereClause(String primaryKey)
	{
		String sb = ""; 
		// Single quotes are doubled so the id cannot break out of the SQL literal
		sb += String.format("%s='%s' ", BaseSampleRequestItem.COLUMN_SAMPLEREQUESTITEMID, this.sampleRequestItemId != null ? this.sampleRequestItemId.replace("'", "''") : "null");
		  
		return sb;
	}
	
}
