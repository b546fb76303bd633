/*
 * Loads ShareRequestItem rows into instances of a caller-chosen subclass of BaseShareRequestItem.
 * readAll picks the query, and constructResult opens a cursor on the given or default database and
 * walks it. For each row, buildObject creates one object by reflection and fills it column by
 * column. Failures are logged rather than thrown, so callers must be ready for a null list.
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

public class BaseShareRequestItemManager implements IEntityManager<BaseShareRequestItem>
{
	private static final String TAG = BaseShareRequestItemManager.class.getSimpleName();
    /**
     * Used when readAll gets a null sql; it selects every row of the table with no filter.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM ShareRequestItem ";

	@Override
    public <T extends BaseShareRequestItem> List<T> readAll(Class<T> clazz, String sql, SQLiteDatabase database) {
        // Only null falls back to the default query. An empty string skips the query entirely and
        // readAll returns null, while any non-empty string is run as given.
        String query = (sql != null ? sql : DEFAULT_READ_QUERY);
        List<T> retval = null;
        try {
            if (!query.isEmpty()) {
                retval = constructResult(clazz, query, database);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Failed during ReadAll", ex);
        }
        return retval;
    }
	
    /**
     * Query errors are logged, not thrown, so a failure part-way returns null rather than the rows
     * built so far.
     */
    private <T extends BaseShareRequestItem> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase database) {
        List<T> retval = new ArrayList<T>();
        Cursor cursor = null;
        try {
            if (database == null) {
                // A null database means the default connection from DBManager is used.
                database = DBManager.getDefaultDatabase();
            }
            // No bind arguments are passed, so any filter must already be written into the query
            // text.
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                T tmp = buildObject(clazz, cursor);
                // If buildObject returned null after a reflection failure, that null is still
                // added, so the list can hold null elements.
                retval.add(tmp);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error Creating CodeSet", ex);
            retval = null;
        } finally {
            if (cursor != null) {
                // Closing here releases the cursor both after a full pass and after an exception.
                cursor.close();
            }
        }
        return retval;
    }
    
    private <T extends BaseShareRequestItem> T buildObject(Class<T> clazz, Cursor cursor) {

        try {
            // clazz needs an accessible no-argument constructor; otherwise one of the two caught
            // exceptions is logged and null is returned for this row.
            BaseShareRequestItem retval = (BaseShareRequestItem) clazz.newInstance();

            retval.shareRequestItemId    = cursor.getString(cursor.getColumnIndex("share_request_item_id"));
            retval.shareRequestId        = cursor.getString(cursor.getColumnIndex("share_request_id"));
            retval.entityTypeCd          = cursor.getString(cursor.getColumnIndex("entity_type_cd"));
            retval.entityId              = cursor.getString(cursor.getColumnIndex("entity_id"));
            retval.entityVersion         = cursor.getLong(cursor.getColumnIndex("entity_version"));
            retval.shareableContentId    = cursor.getString(cursor.getColumnIndex("shareable_content_id"));
            retval.topicCd               = cursor.getString(cursor.getColumnIndex("topic_cd"));
            retval.messageCd             = cursor.getString(cursor.getColumnIndex("message_cd"));
            // Indicator columns are read as integers: any nonzero value becomes true and 0 becomes
            // false.
            retval.isActive              = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
            retval.createdDtTm           = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            retval.createdId             = cursor.getString(cursor.getColumnIndex("created_id"));
            retval.modifiedDtTm          = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            retval.modifiedId            = cursor.getString(cursor.getColumnIndex("modified_id"));
            retval.rowHash               = cursor.getString(cursor.getColumnIndex("row_hash"));
            retval.rowHashProviderId     = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            retval.isSystemDefined       = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) == 0 ? false : true;

            return (T) retval;
        } catch (IllegalAccessException illEx) {
            Log.e(TAG, "Failed ot access class", illEx);
        } catch (InstantiationException instEx) {
            Log.e(TAG, "Failed ot instantiate object", instEx);
        }
        return null;
    }
}
