/*
 * Reads Prescription rows into prescription objects of a class the caller chooses. readAll picks
 * the SQL, and constructResult runs it on the caller's transaction database or the default one and
 * walks the cursor. buildObject makes each instance by reflection and copies the columns, using
 * the column names declared in BasePrescription. Nothing is kept between calls.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import intouch.client.common.DBManager;
import intouch.client.common.interfaces.IEntityManager;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class BasePrescriptionManager implements IEntityManager<BasePrescription>
{
	private static final String TAG = BasePrescriptionManager.class.getSimpleName();
			
	/**
	 * Used when readAll gets a null query. It selects all rows, with no filter and no ordering.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + "Prescription" + " ";
	
	public BasePrescriptionManager()
	{
	}
	
	@Override
	public <T extends BasePrescription> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
	{
		if (query == null)
		{
		    query = DEFAULT_READ_QUERY;
		}
		
		List<T> retval = null;
	    
		try
		{
		    if (!query.isEmpty())
		    {
		    	retval = constructResult(clazz, query, transactionDatabase);
		    }
	    }
	    catch (Exception ex)
	    {
		    Log.e(TAG, "Failed during ReadAll", ex);
	    }
	    
		return retval;
	}
	
	private <T extends BasePrescription> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
	{
	    SQLiteDatabase database = transactionDatabase;
	    
	    Cursor c = null;
		List<T> retval = new ArrayList<T>();
	    
		try
		{
		    // A null transaction database falls back to the shared default one.
		    if (database == null)
		    {
				database = DBManager.getDefaultDatabase();
		    }
			
		    // The query runs with no bind arguments, so values must already be part of the SQL
		    // text.
		    c = database.rawQuery(query, null);
		    
		    while (c.moveToNext())
		    {
		        // If a row fails partway, the rows already built are discarded and null is
		        // returned.
		        retval.add(buildObject(clazz, c));
		    }
	    }
	    catch (Exception ex)
	    {
		    // Any failure while querying or reading discards the partial list.
		    Log.e(TAG, "Error Creating CodeSet", ex);
		    retval = null;
	    }
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		
		return retval;
	}
	
	@SuppressWarnings("unchecked")
	private <T extends BasePrescription> T buildObject(Class<T> clazz, Cursor c)
	{
		BasePrescription retval = null;
		
		try
		{
		    retval = clazz.newInstance();
		    
		    // Set the data to the object
		    retval.prescriptionId = c.getString(c.getColumnIndex(BasePrescription.COLUMN_PRESCRIPTIONID));
		    // Using BasePrescription's column constants keeps these names the same as those used
		    // by the entity's own read and save.
		    retval.appointmentId = c.getString(c.getColumnIndex(BasePrescription.COLUMN_APPOINTMENTID));
		    retval.productId = c.getString(c.getColumnIndex(BasePrescription.COLUMN_PRODUCTID));
		    retval.unitOfMeasureCd = c.getString(c.getColumnIndex(BasePrescription.COLUMN_UNITOFMEASURECD));
		    retval.perUnitQty = c.getLong(c.getColumnIndex(BasePrescription.COLUMN_PERUNITQTY));
		    retval.frequencyCd = c.getString(c.getColumnIndex(BasePrescription.COLUMN_FREQUENCYCD));
		    retval.modifiedDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex(BasePrescription.COLUMN_MODIFIEDDTTM)));
		    retval.modifiedId = c.getString(c.getColumnIndex(BasePrescription.COLUMN_MODIFIEDID));
		    // Flag columns are true for any nonzero value.
		    retval.isActive = c.getInt(c.getColumnIndex(BasePrescription.COLUMN_ISACTIVE))!= 0;
		    retval.createdDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex(BasePrescription.COLUMN_CREATEDDTTM)));
		    retval.createdId = c.getString(c.getColumnIndex(BasePrescription.COLUMN_CREATEDID));
		    retval.rowHash = c.getString(c.getColumnIndex(BasePrescription.COLUMN_ROWHASH));
		    retval.rowHashProviderId = c.getString(c.getColumnIndex(BasePrescription.COLUMN_ROWHASHPROVIDERID));
		    retval.isSystemDefined = c.getInt(c.getColumnIndex(BasePrescription.COLUMN_ISSYSTEMDEFINED))!= 0;
		}
		catch (IllegalAccessException ex)
		{
			Log.e(TAG, "Failed ot access class", ex);
		}
		catch (InstantiationException ex)
		{
			Log.e(TAG, "Failed ot instantiate object", ex);
		}

		return (T)retval;
	}
}
