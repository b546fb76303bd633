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
 * BaseBookmarkManager is used for Reading a set of Bookmark objects.
 */
public class BaseBookmarkManager implements IEntityManager<BaseBookmark> {
	private static final String TAG = BaseBookmarkManager.class.getSimpleName();
	/**
	 * Used when readAll receives a null query, and selects every Bookmark row with no filter.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM Bookmark ";

	/**
	 * <T> defines a Generic object that can be returned.
	 */
	@Override
	public <T extends BaseBookmark> List<T> readAll(Class<T> _class, String query, SQLiteDatabase tranDB) {
		List<T> retval = null;
		
		//Allow for ReadAll() to be overridden by setting a query paramter
		if (query == null) query = DEFAULT_READ_QUERY;
		
		try {
			// An empty query runs nothing and returns null, and so does an exception. A query that
			// matches no rows gives an empty list.
			if (!query.isEmpty())
				retval = constructResult(_class, query, tranDB);
		} catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
		}

		return retval;
	}

	/**
	 * Executes our Query statement and constructs our Result Object
	 */
	private <T extends BaseBookmark> List<T> constructResult(Class<T> _class, String query, SQLiteDatabase tranDB) {
		Cursor c = null;
		List<T> retval = new ArrayList<T>();
		SQLiteDatabase db = tranDB;

		try {
			if (db == null)
				db = DBManager.getDefaultDatabase();

			// The query is run without bind arguments, so it must be complete SQL.
			c = db.rawQuery(query, null);
			while (c.moveToNext()) {
				//Build the Object, and set the object values to the corresponding db values.
				T obj = buildObject(_class, c);

				//Add the object to the result set
				retval.add(obj);
			}
		} catch (Exception e) {
			// Rows built before the error are discarded, and null is returned.
			Log.e(TAG, "Error Creating CodeSet", e);
			retval = null;
		} finally {
			if (c != null)
				c.close();
		}

		return retval;
	}

	/**
	 * Returns null if _class cannot be instantiated through its no-argument constructor.
	 * constructResult still adds that null to the list.
	 */
	private <T extends BaseBookmark> T buildObject(Class<T> _class, Cursor c) {
		T result = null;
		
		try {
			// Create an instance of the class
			T obj = _class.newInstance();

			// Set the Columns based on the current cursor record

			obj.bookmarkId = c.getString(c.getColumnIndex("bookmark_id"));

			obj.userId = c.getString(c.getColumnIndex("user_id"));

			obj.groupId = c.getString(c.getColumnIndex("group_id"));

			obj.name = c.getString(c.getColumnIndex("name"));

			obj.presentationId = c.getString(c.getColumnIndex("presentation_id"));

			obj.moduleId = c.getString(c.getColumnIndex("module_id"));

			obj.slideId = c.getString(c.getColumnIndex("slide_id"));

			obj.isFavorite = (c.getInt(c.getColumnIndex("favorite_ind")) != 0);

			obj.sequence = c.getLong(c.getColumnIndex("sequence"));

			obj.isActive = (c.getInt(c.getColumnIndex("active_ind")) != 0);

			// Parsed as ISO 8601 text, the format save writes.
			obj.createdDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex("created_dt_tm")));

			obj.createdId = c.getString(c.getColumnIndex("created_id"));

			obj.modifiedDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex("modified_dt_tm")));

			obj.modifiedId = c.getString(c.getColumnIndex("modified_id"));

			obj.rowHash = c.getString(c.getColumnIndex("row_hash"));

			obj.rowHashProviderId = c.getString(c.getColumnIndex("row_hash_provider_id"));

			obj.isSystemDefined = (c.getInt(c.getColumnIndex("system_defined_ind")) != 0);
			
			// Set our return object
			result = obj;

		} catch (IllegalAccessException e) {
			Log.e(TAG, "Failed ot access class", e);
		} catch (InstantiationException e) {
			Log.e(TAG, "Failed ot instantiate object", e);
		} 

		return result;
	}

}
