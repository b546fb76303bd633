/*
 * Reads any number of ShareableContentFulfillmentMethod rows into instances of a subclass chosen
 * by the caller. readAll falls back to a SELECT over the whole table when no query is given,
 * constructResult runs the SQL on the given or default database and walks the cursor, and
 * buildObject uses reflection to create one instance per row and fill its fields from columns
 * looked up by name.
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

public class BaseShareableContentFulfillmentMethodManager implements IEntityManager<BaseShareableContentFulfillmentMethod>
{
	private static final String TAG = BaseShareableContentFulfillmentMethodManager.class.getSimpleName();
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM ShareableContentFulfillmentMethod ";
	
	@Override
	public <T extends BaseShareableContentFulfillmentMethod> List<T> readAll(Class<T> T, String sqlQuery, SQLiteDatabase transactionDatabase)
	{
		// A null query reads every row. An empty string runs nothing and returns null. Any other
		// query returns a list, possibly empty, or null if the read fails.
		if(sqlQuery == null)
		{
			sqlQuery = DEFAULT_READ_QUERY;
		}
		
		List<T> ret = null;
		
		try
		{
		   if(!sqlQuery.isEmpty())
		   {
			   ret = this.<T>constructResult(T, sqlQuery, transactionDatabase);
		   }
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Failed during ReadAll", ex);
		}
		
		return ret;
	}
	
	private <T extends BaseShareableContentFulfillmentMethod> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
	{
		List<T> candidates = new ArrayList<T>();
	    Cursor cursor = null;
	    SQLiteDatabase database = transactionDatabase;
	    try
	    {
	    	if(database == null)
	    	{
	    		database = DBManager.getDefaultDatabase();
	    	}
	    	
	        // No bind arguments are passed, so a caller's query must be complete SQL with its
	        // values written inline.
	        cursor = database.rawQuery(query, null);
	        while (cursor.moveToNext())
	        {
	        	// buildObject returns null when reflection fails, and that null is added to the
	        	// list like any other row.
	        	T candidate = this.<T>buildObject(clazz, cursor);	
	            candidates.add(candidate);
	        }
	    }
	    catch (Exception ex)
	    {
	    	// If an error occurs mid-iteration, null is returned rather than the rows built so far.
	    	Log.e(TAG, "Error Creating CodeSet", ex);
	    	candidates = null;
	    }
	    finally 
	    {
	        if (cursor != null)
	        {
	            // The cursor is closed on both the normal path and the error path.
	            cursor.close();
	        }
	    }
	       
		return candidates;
	}
	
	private <T extends BaseShareableContentFulfillmentMethod> T buildObject(Class<T> T, Cursor cursor)
	{
		try
		{
			// Reflection needs an accessible no-argument constructor; for the base type that
			// constructor sets defaults, and the lines below overwrite them. Each column is found
			// by name, so a custom query has to return every column read here.
			T bse = T.newInstance();

			((BaseShareableContentFulfillmentMethod)bse).shareableContentFulfillmentMethodId = cursor.getString(cursor.getColumnIndex(BaseShareableContentFulfillmentMethod.COLUMN_SHAREABLECONTENTFULFILLMENTMETHODID));
			((BaseShareableContentFulfillmentMethod)bse).shareableContentId = cursor.getString(cursor.getColumnIndex(BaseShareableContentFulfillmentMethod.COLUMN_SHAREABLECONTENTID));
			((BaseShareableContentFulfillmentMethod)bse).fulfillmentMethodCd = cursor.getString(cursor.getColumnIndex(BaseShareableContentFulfillmentMethod.COLUMN_FULFILLMENTMETHODCD));
			((BaseShareableContentFulfillmentMethod)bse).messageTemplateId = cursor.getString(cursor.getColumnIndex(BaseShareableContentFulfillmentMethod.COLUMN_MESSAGETEMPLATEID));
			((BaseShareableContentFulfillmentMethod)bse).isActive = cursor.getInt(cursor.getColumnIndex(BaseShareableContentFulfillmentMethod.COLUMN_ISACTIVE)) == 0 ? false : true;
			((BaseShareableContentFulfillmentMethod)bse).createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseShareableContentFulfillmentMethod.COLUMN_CREATEDDTTM)));
			((BaseShareableContentFulfillmentMethod)bse).createdId = cursor.getString(cursor.getColumnIndex(BaseShareableContentFulfillmentMethod.COLUMN_CREATEDID));
			((BaseShareableContentFulfillmentMethod)bse).modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseShareableContentFulfillmentMethod.COLUMN_MODIFIEDDTTM)));
			((BaseShareableContentFulfillmentMethod)bse).modifiedId = cursor.getString(cursor.getColumnIndex(BaseShareableContentFulfillmentMethod.COLUMN_MODIFIEDID));
			((BaseShareableContentFulfillmentMethod)bse).rowHash = cursor.getString(cursor.getColumnIndex(BaseShareableContentFulfillmentMethod.COLUMN_ROWHASH));
			((BaseShareableContentFulfillmentMethod)bse).rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseShareableContentFulfillmentMethod.COLUMN_ROWHASHPROVIDERID));
			((BaseShareableContentFulfillmentMethod)bse).isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseShareableContentFulfillmentMethod.COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;

			return bse;
		}
		catch (IllegalAccessException e)
		{
			Log.e(TAG, "Failed ot access class", e);
		}
		catch (InstantiationException e)
		{
			Log.e(TAG, "Failed ot instantiate object", e);
		}
		
		// Only the two reflection exceptions are caught here; an exception from the cursor reaches
		// the catch in constructResult, which makes the whole result null.
		return null;
	}
}
