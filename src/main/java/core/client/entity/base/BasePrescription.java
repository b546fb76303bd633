/*
 * Maps one Prescription table row to an in-memory entity and writes it back. read loads a row by
 * primary key into the public fields. save writes every column with a single INSERT OR REPLACE, so
 * create and update do the same thing. delete removes the row whose prescription_id matches. Every
 * database method uses the caller's transaction database when one is given and DBManager's default
 * database otherwise. The related appointment and product are loaded on demand and cached in
 * fields until their id changes.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Appointment;
import core.client.entity.Product;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BasePrescription extends BaseEntity
{
	private static final String TAG = BasePrescription.class.getSimpleName();
    // Table name
    public static final String TABLE_NAME = "Prescription";
    
    /**
     * Column names used to build every statement here and reused by the manager class. Each one
     * must match the Prescription schema.
     */
    public static final String COLUMN_PRESCRIPTIONID = "prescription_id";
    public static final String COLUMN_APPOINTMENTID = "appointment_id";
    public static final String COLUMN_PRODUCTID = "product_id";
    public static final String COLUMN_UNITOFMEASURECD = "unit_of_measure_cd";
    public static final String COLUMN_PERUNITQTY = "per_unit_qty";
    public static final String COLUMN_FREQUENCYCD = "frequency_cd";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    /**
     * Primary key. read uses it when no key is passed, and delete and save always use it.
     */
    public String prescriptionId;
	public String appointmentId;
	/**
	 * Cache filled by getAssociatedAppointment. It is not copied by initialize or reset by clear.
	 */
	public Appointment appointment;
	public String productId;
	public Product product;
	public String unitOfMeasureCd;
	/**
	 * save writes this as a decimal string, and read and the manager read it back with getLong.
	 */
	public long perUnitQty;
	public String frequencyCd;
    public Date modifiedDtTm;
    public String modifiedId;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    public IUser userContext;

	/**
	 * Initializes a new instance of the BasePrescription class.
	 * 
	 * @param prescriptionId
	 */
	public BasePrescription(String prescriptionId) 
	{
		// Calls super() rather than this(), so createdDtTm and createdId stay null here. save
		// fills them in when the object is written.
		super();
		this.prescriptionId = prescriptionId;
    }

	/**
	 * Initializes a new instance of the BasePrescription class.
	 * 
	 * @param entityData
	 */
	public BasePrescription(BaseEntity entityData)
	{
		// Runs the no-argument constructor first so the defaults exist. initialize then overwrites
		// them only when entityData is a BasePrescription.
		this();
		this.initialize(entityData);
	}

	/**
	 * Initializes a new instance of the BasePrescription class.
	 */
	public BasePrescription()
	{
	    // Setup default values for Create.
    	createdDtTm = new Date();
    	createdId = "00000000-0000-0000-0000-000000000000";
    	prescriptionId = null;
    	createdId = "00000000-0000-0000-0000-000000000000";
	}
	
	public Appointment getAssociatedAppointment(SQLiteDatabase transactionDatabase)
	{
		// Reloads only when nothing is cached or the cached appointment's id differs from
		// appointmentId. TextUtils.equals treats two nulls as equal, so a cached appointment with
		// a null id is reused when appointmentId is also null.
		if (this.appointment == null || !TextUtils.equals(this.appointment.appointmentId, this.appointmentId))
		{
			this.appointment = new Appointment();
			this.appointment.appointmentId = this.appointmentId;
			
			// The boolean from read is ignored. The new Appointment is cached and returned either
			// way.
			this.appointment.read(null, transactionDatabase);
		}
		
		return this.appointment;
	}

	public Product getAssociatedProduct(SQLiteDatabase transactionDatabase)
	{
		// Same caching rule as the appointment, keyed on productId.
		if (this.product == null || !TextUtils.equals(this.product.productId, this.productId))
		{
			this.product = new Product();
			this.product.productId = this.productId;
			
			this.product.read(null, transactionDatabase);
		}
		
		return this.product;
	}

	@Override
	public void initialize(BaseEntity entityData)
	{
    	// Any other entity type leaves this object unchanged. The cached appointment and product
    	// are not copied, so the getters load them on first use.
    	if (entityData instanceof BasePrescription)
    	{
    		BasePrescription data = (BasePrescription) entityData;
    		
    		this.prescriptionId = data.prescriptionId;
    		this.appointmentId = data.appointmentId;
    		this.productId = data.productId;
    		this.unitOfMeasureCd = data.unitOfMeasureCd;
    		this.perUnitQty = data.perUnitQty;
    		this.frequencyCd = data.frequencyCd;
    		this.modifiedDtTm = data.modifiedDtTm;
    		this.modifiedId = data.modifiedId;
    		this.isActive = data.isActive;
    		this.createdDtTm = data.createdDtTm;
    		this.createdId = data.createdId;
    		this.rowHash = data.rowHash;
    		this.rowHashProviderId = data.rowHashProviderId;
    		this.isSystemDefined = data.isSystemDefined;
    	}
	}

	public void clear()
	{
		// Resets every stored column field to its Java default. The cached appointment and product
		// and userContext keep their values.
		this.prescriptionId = null;
		this.appointmentId = null;
		this.productId = null;
		this.unitOfMeasureCd = null;
		this.perUnitQty = 0L;
		this.frequencyCd = null;
		this.modifiedDtTm = null;
		this.modifiedId = null;
		this.isActive = false;
		this.createdDtTm = null;
		this.createdId = null;
		this.rowHash = null;
		this.rowHashProviderId = null;
		this.isSystemDefined = false;
	}

    @Override
    public boolean create(SQLiteDatabase transactionDatabase)
    {
        // Creation goes through save, and its INSERT OR REPLACE also overwrites an existing row
        // that conflicts on key.
        return save(transactionDatabase);
    }

	@Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase)
	{        
		boolean ret = false;
		Cursor c = null;
		SQLiteDatabase database = transactionDatabase;
        
        try
        {
        	// A null key falls back to this object's own id. The else-if below therefore sees the
        	// same value, and when both are null no argument is added for the single placeholder.
        	if (primaryKey == null)
        	{
        		primaryKey = prescriptionId;
        	}
        	
            if (database == null)
            {
            	database = DBManager.getDefaultDatabase();
            }
        	
            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE " + COLUMN_PRESCRIPTIONID + " = ? ;";
            List<String> qBinds = new ArrayList<String>();
            
            if (primaryKey != null)
            {
                qBinds.add(primaryKey);
            }
            else if (this.prescriptionId != null)
            {
                qBinds.add(this.prescriptionId);
            }
            
            c = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            
        	// Only the first matching row is used. With no match, the fields keep their old values
        	// and false is returned.
        	if (c.moveToFirst())
            {
	            this.prescriptionId = c.getString(c.getColumnIndex(COLUMN_PRESCRIPTIONID)); 
	            this.appointmentId = c.getString(c.getColumnIndex(COLUMN_APPOINTMENTID)); 
	            this.productId = c.getString(c.getColumnIndex(COLUMN_PRODUCTID)); 
	            this.unitOfMeasureCd = c.getString(c.getColumnIndex(COLUMN_UNITOFMEASURECD)); 
	            this.perUnitQty = c.getLong(c.getColumnIndex(COLUMN_PERUNITQTY)); 
	            this.frequencyCd = c.getString(c.getColumnIndex(COLUMN_FREQUENCYCD)); 
	            // Dates are stored as ISO 8601 text by save()
	            String modified = c.getString(c.getColumnIndex(COLUMN_MODIFIEDDTTM));
	            // A NULL column stays a null Date instead of being passed to the parser.
	            this.modifiedDtTm = modified != null ? DateHelper.parseISO8601(modified) : null; 
	            this.modifiedId = c.getString(c.getColumnIndex(COLUMN_MODIFIEDID)); 
	            // Flag columns are true for any nonzero value.
	            this.isActive = c.getInt(c.getColumnIndex(COLUMN_ISACTIVE)) != 0; 
	            String created = c.getString(c.getColumnIndex(COLUMN_CREATEDDTTM));
	            this.createdDtTm = created != null ? DateHelper.parseISO8601(created) : null; 
	            this.createdId = c.getString(c.getColumnIndex(COLUMN_CREATEDID)); 
	            this.rowHash = c.getString(c.getColumnIndex(COLUMN_ROWHASH)); 
	            this.rowHashProviderId = c.getString(c.getColumnIndex(COLUMN_ROWHASHPROVIDERID)); 
	            this.isSystemDefined = c.getInt(c.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0; 
	            
            	ret = true;
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "read failed", ex);
        }
        finally
        {
            if (c != null)
            {
            	c.close();
            }
        }
        
        return ret;
    }

	@Override
    public boolean update(SQLiteDatabase transactionDatabase)
	{
		return save(transactionDatabase);
	}

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase)
    {
    	boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		SQLiteStatement stmt = null;
        
        try
        {
            if (database == null)
            {
            	database = DBManager.getDefaultDatabase();
            }
            
            // The WHERE clause holds one placeholder for prescription_id, which is bound as
            // parameter 1 below.
            String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", BasePrescription.TABLE_NAME, PrimaryKeyWhereClause(this.prescriptionId));
            stmt = database.compileStatement(sqlStmt);
            // When prescriptionId is null, the text "null" is bound in its place.
            stmt.bindString(1, (this.prescriptionId != null ? this.prescriptionId : "null"));
            
            stmt.execute();
        	// Success means execute returned without throwing, even if no row matched the id.
        	ret = true;
        }
        catch (Exception ex)
        {
            Log.e(TAG, "delete failed", ex);
        }
        finally
        {
            if (stmt != null)
            {
            	stmt.close();
            }
        }
        
        return ret;
    }
    
	public boolean save(SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;
		
    	// Fills the creation fields only when they are missing, so an object read from the table
    	// keeps its stored created values when saved again.
    	if (createdDtTm == null)
    	{
    		createdDtTm = new Date();
    	}
    	if (createdId == null)
    	{
    		createdId = "00000000-0000-0000-0000-000000000000";
    	}

        SQLiteDatabase database = transactionDatabase;
		
        if (database == null)
        {
        	database = DBManager.getDefaultDatabase();
        }

        // Fourteen columns matched by fourteen placeholders, bound below as 1 to 14 in the same
        // order. INSERT OR REPLACE removes any row that conflicts on a key before inserting.
        String insertStmt = "INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" + COLUMN_PRESCRIPTIONID + 
        					", " + COLUMN_APPOINTMENTID + 
        					", " + COLUMN_PRODUCTID + 
        					", " + COLUMN_UNITOFMEASURECD + 
        					", " + COLUMN_PERUNITQTY + 
        					", " + COLUMN_FREQUENCYCD + 
        					", " + COLUMN_MODIFIEDDTTM + 
        					", " + COLUMN_MODIFIEDID + 
        					", " + COLUMN_ISACTIVE + 
        					", " + COLUMN_CREATEDDTTM + 
        					", " + COLUMN_CREATEDID + 
        					", " + COLUMN_ROWHASH + 
        					", " + COLUMN_ROWHASHPROVIDERID + 
        					", " + COLUMN_ISSYSTEMDEFINED + 
        					" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Compiled outside the try, so an error here reaches the caller as an exception instead of
        // a false result.
        SQLiteStatement stmt = database.compileStatement(insertStmt);
        
        try
        {
			stmt.bindString(1, this.prescriptionId);					    										    			
			
			if(this.appointmentId != null)
			{
			    stmt.bindString(2, this.appointmentId);
			}
			else
			{
			    stmt.bindNull(2); 
			}
			    
		    if(this.productId != null)						    		
		    {											    		
		        stmt.bindString(3, this.productId); 
		    }
		    else											    		
		    {											    		
			    stmt.bindNull(3); 
		    }														    
		    
		    if(this.unitOfMeasureCd != null)						    		
		    {											    		
		        stmt.bindString(4, this.unitOfMeasureCd); 
		    }
		    else											    		
		    {											    		
			    stmt.bindNull(4); 
		    }											    
			// The quantity and both flags are bound as decimal strings, for example perUnitQty 3
			// as "3" and isActive true as "1".
			stmt.bindString(5, Long.toString(this.perUnitQty));
										    
		    if(this.frequencyCd != null)						    		
		    {											    		
		        stmt.bindString(6, this.frequencyCd); 
		    }
		    else											    		
		    {											    		
			    stmt.bindNull(6); 
		    }
                            
		    if (this.modifiedDtTm != null)
		    {
			    // Dates are written as ISO 8601 text so that read and the manager can parse them
			    // back.
			    stmt.bindString(7, DateHelper.formatISO8601(this.modifiedDtTm,false));
            }
		    else
		    {
			    stmt.bindNull(7);
		    }     
            
    		if (this.modifiedId != null)
    		{
        		stmt.bindString(8,this.modifiedId);
    		}
    		else
    		{
        	    stmt.bindNull(8);
    		}
    	    stmt.bindString(9, Integer.toString(this.isActive ? 1 : 0));    
    	    // createdDtTm and createdId cannot be null here because of the defaults filled in
    	    // above.
    	    stmt.bindString(10,DateHelper.formatISO8601(this.createdDtTm,false));
    		stmt.bindString(11, this.createdId);				
    														
			if (this.rowHash != null)							
			{											    		
				stmt.bindString(12, this.rowHash);
			}
			else											    		
			{
				stmt.bindNull(12);
			}											    
										    
		    if (this.rowHashProviderId != null)						    		
		    {											    		
			    stmt.bindString(13, this.rowHashProviderId);
		    }
		    else											    		
		    {
			    stmt.bindNull(13);
		    }											    
										    
			stmt.bindString(14, Integer.toString(this.isSystemDefined ? 1 : 0));

	        // executeInsert returns -1 on failure, so any other row id counts as success.
	        if (stmt.executeInsert() != -1L)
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
        	// Runs on every path once compileStatement has succeeded, releasing the statement.
        	stmt.close();
        }
        
        return ret;		
	}
	
/*** Helper Methods ***/
	
	// The id itself is bound by the caller as parameter 1
	private String PrimaryKeyWhereClause(String where)
	{
		// Returns "prescription_id=? " whatever argument is passed.
		String retval = ""; 
		
		retval += String.format("%s=? ", BasePrescription.COLUMN_PRESCRIPTIONID);
		
	    return retval;
	}
}
