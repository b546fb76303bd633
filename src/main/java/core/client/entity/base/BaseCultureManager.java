package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import intouch.client.common.DBManager;
import intouch.client.common.interfaces.IEntityManager;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * This manager is used to manage the interactions with the database for the
 * provided entity.
 */
public class BaseCultureManager implements IEntityManager<BaseCulture> {
	// log tag
	private static final String TAG = BaseCultureManager.class.getSimpleName();
	
	/**
	 * 	The default query to use in retrieving the Cultures
	 */
	private final static String DEFAULT_READ_QUERY = 
		"SELECT * FROM " + BaseCulture.TABLE_NAME + " ";

	/**
	 * Executes a read query for BaseCulture objects.
	 *
	 * @param query Query to execute for the BaseCulture objects.  If null, the default query is used.
	 * @param transactionDatabase The database to use specifically for transactions. If null, the default is used.
	 * @return a List<BaseCulture> of the objects retrieved, null if the query is empty or reading fails
	 */
	@Override
	public <T extends BaseCulture> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
		// make sure we have a query
		if(query == null) {
			// A null query falls back to selecting every row of the Culture table.
			query = BaseCultureManager.DEFAULT_READ_QUERY;
		}		
		 
		// return value
		List<T> retval = null;
		 
		// execute the query and build the return value
		try
		{
			// An empty query returns null rather than an empty list, so callers must handle both.
			if(!query.isEmpty()) {
				retval = this.constructResult(clazz, query, transactionDatabase);
			}
		} catch(Exception e) {
			// Exceptions are logged and null is returned. Failures inside constructResult are
			// caught there instead.
			Log.e(TAG, "Failed during ReadAll", e);
		}
		
		// return what we have
		 return retval;
	}
	
	/**
	 * Builds a list of objects from the provided query
	 * 
	 * @param clazz The class instance of the desired Culture.
	 * @param query The Query to use for the search.
	 * @param transactionDatabase the SQLiteDatabase to use for a transaction. If null, the default is used.
	 * @return a List<T> of objects
	 */
	private <T extends BaseCulture> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
	{
		// return value
		List<T> retval = new ArrayList<T>();
		
		// build the return value
		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;
		try
		{
			if(database == null) {database = DBManager.getDefaultDatabase();}
			// No bind arguments are passed, so any values must already be embedded and escaped in
			// the query text.
			cursor = database.rawQuery(query, null);
			
			// The cursor starts before the first row, so moveToNext visits every row, including
			// the first.
			while (cursor.moveToNext()) 
			{
				// This may be null when clazz cannot be instantiated, and it is still added to the
				// list.
				T object = this.buildObject(clazz, cursor);
				retval.add(object);
			}
		} catch(Exception e) {
			// An error stops the loop, and null is returned instead of the rows built so far.
			Log.e(TAG, "Error Creating CodeSet", e);			 
			retval = null;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return retval;
	}
	
	/**
	 * Creates the T based upon the current row of the cursor provided
	 * 
	 * @param clazz The class of the BaseCulture child to construct
	 * @param cursor the cursor to an open query
	 * @return The Culture object created, null if the class couldn't be constructed
	 */
	@SuppressWarnings("unchecked")
	private <T extends BaseCulture> T buildObject(Class<T> clazz, Cursor cursor)
	{
		BaseCulture retval = null;
		
		try {
			// build the return value
			retval = clazz.newInstance();
			
			retval.cultureId = cursor.getString(cursor.getColumnIndex("culture_id"));
			retval.name = cursor.getString(cursor.getColumnIndex("name"));
			retval.identifier = cursor.getString(cursor.getColumnIndex("identifier"));
			retval.twoLetterIsoLanguageName = cursor.getString(cursor.getColumnIndex("two_letter_iso_language_name"));
			retval.threeLetterIsoLanguageName = cursor.getString(cursor.getColumnIndex("three_letter_iso_language_name"));
			retval.threeLetterWindowsLanguageName = cursor.getString(cursor.getColumnIndex("three_letter_windows_language_name"));
			retval.cultureDisplayNameResourceCd = cursor.getString(cursor.getColumnIndex("culture_display_name_resource_cd"));
			// A nonzero indicator reads as true, matching the "1"/"0" values that save writes.
			retval.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0; 			
			retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
			retval.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
			retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
			retval.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
			retval.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
			retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
			retval.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0; 			
		} catch (IllegalAccessException e) {
			Log.e(TAG, "Failed ot access class", e);
		} catch (InstantiationException e) {
			Log.e(TAG, "Failed ot instantiate object", e);
		}
		
		// The unchecked cast holds because retval was created from clazz itself.
		return (T) retval;
	}

}
