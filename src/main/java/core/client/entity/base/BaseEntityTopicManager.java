/*
 * Reads rows of the EntityTopic table into instances of a BaseEntityTopic subclass that the caller
 * chooses. readAll picks the query. constructResult runs it on the caller's database or the
 * default one and walks the cursor. buildObject creates each object by reflection and copies
 * twelve columns into it by name. No state is kept between calls.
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

public class BaseEntityTopicManager implements IEntityManager<BaseEntityTopic> {

	private static final String DEFAULT_READ_QUERY = "SELECT * FROM EntityTopic ";
	
	private static final String TAG = BaseEntityTopicManager.class.getSimpleName();
	
	/**
	 * A null query falls back to reading the whole table, while an empty string skips the query
	 * and yields null. Failures also come back as null rather than an empty list, so callers must
	 * check for both.
	 */
	@Override
	public <T extends BaseEntityTopic> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
		if(query == null) query = DEFAULT_READ_QUERY;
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

	/**
	 * Passing the caller's transaction database keeps the read inside that transaction; with null
	 * the default database is used. The cursor is closed in finally on both the success and
	 * failure paths.
	 */
	private <T extends BaseEntityTopic> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
		List<T> retval = new ArrayList<T>();
		Cursor cursor = null;
		SQLiteDatabase database = transactionDatabase;
		try {
			if(database == null) database = DBManager.getDefaultDatabase();
			cursor = database.rawQuery(query, null);
			while (cursor.moveToNext()) {
				T build = buildObject(clazz, cursor);
				retval.add(build);
			}
		} catch (Exception e) {
			// If a row fails partway through, null is returned instead of the rows already built.
			Log.e(TAG, "Error Creating CodeSet", e);
			retval = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return retval;
	}

	/**
	 * This method builds an 'T' object from a database cursor
	 * 
	 * @param clazz = class of 'T'
	 * @param cursor = the database cursor containing the property columns.
	 * @return T object.
	Property Count=12
	*/
	@SuppressWarnings("unchecked")
	private <T extends BaseEntityTopic> T buildObject(Class<T> clazz, Cursor cursor) {
		try {
			BaseEntityTopic topic = clazz.newInstance();
			// Columns are looked up by name, so any custom query must select all twelve columns
			// under these names; the default SELECT * query relies on the table having them.
			topic.entityTopicId = cursor.getString(cursor.getColumnIndex("entity_topic_id"));
			topic.topicCd = cursor.getString(cursor.getColumnIndex("topic_cd"));
			topic.entityId = cursor.getString(cursor.getColumnIndex("entity_id"));
			topic.entityTypeCd = cursor.getString(cursor.getColumnIndex("entity_type_cd"));
			// Flags are stored as integers: any non-zero value such as 1 gives true, and 0 gives
			// false.
			topic.isActive = (cursor.getInt(cursor.getColumnIndex("active_ind"))) != 0;
			topic.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
			topic.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
			topic.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
			topic.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
			topic.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
			topic.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
			topic.isSystemDefined = (cursor.getInt(cursor.getColumnIndex("system_defined_ind"))) != 0;
			// The unchecked cast holds because the object was created by clazz.newInstance().
			return (T)topic;
		} catch (IllegalAccessException e) {
			Log.e(TAG, "Failed ot access class", e);
		} catch (InstantiationException e) {
			Log.e(TAG, "Failed ot instantiate object", e);
		}
		return null;
	}
}
