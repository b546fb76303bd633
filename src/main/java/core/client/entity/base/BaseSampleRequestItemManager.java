/*
 * Reads SampleRequestItem rows into new instances of a subclass of BaseSampleRequestItem chosen by
 * the caller. readAll picks the query and guards it, constructResult runs it and walks the cursor,
 * and buildObject copies one row's columns onto a fresh object. The query runs exactly as given,
 * with no bound parameters, so a caller must escape any values it writes into it.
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

public class BaseSampleRequestItemManager implements IEntityManager<BaseSampleRequestItem> {
	private static final String TAG = BaseSampleRequestItemManager.class.getSimpleName();
	
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM SampleRequestItem " ;
		
	/**
	 * A null query reads the whole table. An empty query returns null without touching the
	 * database. Any other query yields a list, which may be empty, or null if the read fails.
	 */
	@Override
	public <T extends BaseSampleRequestItem> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
		// constructResult catches its own errors and returns null, so this outer catch handles
		// anything that slips past it.
		if (query == null) {
			query = BaseSampleRequestItemManager.DEFAULT_READ_QUERY;
		}
		List<T> retval = null;	
		try {
			if (!query.isEmpty()) {
				retval = constructResult(clazz, query, transactionDatabase);
			}		
		} catch (Exception e) {		
			Log.e(TAG, "Failed during ReadAll", e);
		}	
		return retval;
	}
	
	private <T extends BaseSampleRequestItem> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {	
		List<T> retval = new ArrayList<T>();
		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;
		try {
			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}
				
			// No bind arguments are passed, so the query text must not contain ? placeholders.
			cursor = database.rawQuery(query, null);						
				
			// Any exception ends the loop, and null is returned instead of the rows built so far.
			while (cursor.moveToNext()) {				
				// If an object cannot be created, buildObject returns null and that null is still
				// added, so the list can contain null elements.
				T item = buildObject(clazz, cursor);
		   		retval.add(item);						
			}		
		} catch (Exception e) {
			Log.e(TAG, "Error Creating CodeSet", e);
			retval = null;
		} 
		finally
		{
			if (cursor != null) cursor.close();		    			    	
		}
		return retval;			
	}
	
	private <T extends BaseSampleRequestItem> T buildObject(Class<T> clazz, Cursor cursor) {
		T item;
		try {
			// newInstance calls the public no-argument constructor, and the row values below then
			// overwrite its creation defaults. A class without an accessible no-argument
			// constructor fails here, and this row becomes null.
			item = clazz.newInstance();
			
			//Here is where you map query columns to class variables
			item.sampleRequestItemId = cursor.getString(cursor.getColumnIndex("sample_request_item_id"));
			item.sampleRequestId = cursor.getString(cursor.getColumnIndex("sample_request_id"));
			item.sampleId = cursor.getString(cursor.getColumnIndex("sample_id"));
			item.requestedQty = cursor.getLong(cursor.getColumnIndex("requested_qty"));
			item.lotNumber = cursor.getString(cursor.getColumnIndex("lot_number"));
			// Any nonzero stored flag reads as true, which matches the 1 or 0 that save writes.
			item.isActive = (cursor.getInt(cursor.getColumnIndex("active_ind"))  != 0);
			item.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
			item.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
			item.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
			item.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
			item.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
			item.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
			item.isSystemDefined = (cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0);
		
		} 
		catch (IllegalAccessException e) {
			item = null;
			Log.e(TAG, "Failed ot access class", e);
		}
		catch (InstantiationException e) {
			item = null;
			Log.e(TAG, "Failed ot instantiate object", e);
		}
		
		return item;
		
	}
}
