/*
 * Reads any number of ShareableContent rows into instances of a subclass of BaseShareableContent
 * chosen by the caller. readAll uses a SELECT over the whole table when the query is null,
 * constructResult runs the SQL on the given or default database and collects one object per cursor
 * row, and buildObject creates each object by reflection and copies the columns into its fields by
 * name, using the same flow as the fulfillment method manager.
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

public class BaseShareableContentManager implements IEntityManager<BaseShareableContent>
{
	private static final String TAG = BaseShareableContentManager.class.getSimpleName();
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM ShareableContent ";
	
	@Override
	public <T extends BaseShareableContent> List<T> readAll(Class<T> T, String sqlQuery, SQLiteDatabase transactionDatabase)
	{
		// A null query reads every row. An empty string runs nothing and returns null. Any other
		// query returns a list, possibly empty, or null if reading fails.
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
	
	private <T extends BaseShareableContent> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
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
	    	
	        // The query is run without bind arguments, so any filter values must already be
	        // written into the SQL text.
	        cursor = database.rawQuery(query, null);
	        while (cursor.moveToNext())
	        {
	        	// A null from buildObject, which happens when reflection fails, is still added, so
	        	// callers may find null entries in the list.
	        	T candidate = this.<T>buildObject(clazz, cursor);	
	            candidates.add(candidate);
	        }
	    }
	    catch (Exception ex)
	    {
	    	// If an error occurs mid-iteration, null is returned rather than the rows built so far.
	    	Log.e(TAG, "Error Creating CodeSet", ex);
	    	// The list built so far is dropped, so one bad row makes the whole read return null.
	    	candidates = null;
	    }
	    finally 
	    {
	        if (cursor != null)
	        {
	            cursor.close();
	        }
	    }
	       
		return candidates;
	}
	
	private <T extends BaseShareableContent> T buildObject(Class<T> T, Cursor cursor)
	{
		try
		{
			// The class must have an accessible no-argument constructor. Columns are found by
			// literal names here, so a custom query must return all of them, and the three version
			// columns are read as long values.
			T bse = T.newInstance();

			((BaseShareableContent)bse).shareableContentId = cursor.getString(cursor.getColumnIndex("shareable_content_id"));
			((BaseShareableContent)bse).contentEntityTypeCd = cursor.getString(cursor.getColumnIndex("content_entity_type_cd"));
			((BaseShareableContent)bse).contentEntityId = cursor.getString(cursor.getColumnIndex("content_entity_id"));
			((BaseShareableContent)bse).name = cursor.getString(cursor.getColumnIndex("name"));
			((BaseShareableContent)bse).description = cursor.getString(cursor.getColumnIndex("description"));
			((BaseShareableContent)bse).url = cursor.getString(cursor.getColumnIndex("url"));
			((BaseShareableContent)bse).thumbnailDocumentId = cursor.getString(cursor.getColumnIndex("thumbnail_document_id"));
			((BaseShareableContent)bse).isThumbnailFromContent = cursor.getInt(cursor.getColumnIndex("thumbnail_from_content_ind")) == 0 ? false : true;
			((BaseShareableContent)bse).version = cursor.getLong(cursor.getColumnIndex("version"));
			((BaseShareableContent)bse).minimumVersion = cursor.getLong(cursor.getColumnIndex("minimum_version"));
			((BaseShareableContent)bse).externalSystemVersion = cursor.getLong(cursor.getColumnIndex("external_system_version"));
			((BaseShareableContent)bse).isReadyForEditing = cursor.getInt(cursor.getColumnIndex("ready_for_editing_ind")) == 0 ? false : true;
			((BaseShareableContent)bse).contentKey = cursor.getString(cursor.getColumnIndex("content_key"));
			((BaseShareableContent)bse).ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
			((BaseShareableContent)bse).isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) == 0 ? false : true;
			((BaseShareableContent)bse).createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
			((BaseShareableContent)bse).createdId = cursor.getString(cursor.getColumnIndex("created_id"));
			((BaseShareableContent)bse).modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
			((BaseShareableContent)bse).modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
			((BaseShareableContent)bse).rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
			((BaseShareableContent)bse).rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
			((BaseShareableContent)bse).isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) == 0 ? false : true;

			// Indicator columns come back true for any nonzero value, and the dates are parsed
			// from ISO 8601 text.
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
		
		// Reached only after a reflection failure has been logged; exceptions from reading the
		// cursor instead go up to constructResult.
		return null;
	}
}
