/*
 * Loads ShareRequest rows into objects of a caller-supplied subclass of BaseShareRequest. readAll
 * chooses the query, constructResult runs it on the given or default database, and buildObject
 * maps each row by reflection. Errors are logged, not thrown, and surface as null results.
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

public class BaseShareRequestManager implements IEntityManager<BaseShareRequest>
{
	private static final String TAG = BaseShareRequestManager.class.getSimpleName();
    /**
     * Fallback for a null sql argument in readAll: every row of ShareRequest.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM ShareRequest ";

	@Override
    public <T extends BaseShareRequest> List<T> readAll(Class<T> clazz, String sql, SQLiteDatabase database) {
        // A null sql selects the default query; an empty string is not run and yields null.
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
     * Query errors are logged, not thrown, and null is returned instead of the rows built before a
     * failure.
     */
    private <T extends BaseShareRequest> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase database) {
        List<T> retval = new ArrayList<T>();
        Cursor cursor = null;
        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }
            // The query runs with no bind arguments, so it must be complete SQL text.
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                T tmp = buildObject(clazz, cursor);
                // A null from buildObject is appended like any other element.
                retval.add(tmp);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error Creating CodeSet", ex);
            retval = null;
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor whether or not building a row failed.
                cursor.close();
            }
        }
        return retval;
    }
    
    private <T extends BaseShareRequest> T buildObject(Class<T> clazz, Cursor cursor) {

        try {
            // clazz must have an accessible no-argument constructor; if it does not, the error is
            // logged and null is returned for this row.
            BaseShareRequest retval = (BaseShareRequest) clazz.newInstance();

            retval.shareRequestId          = cursor.getString(cursor.getColumnIndex("share_request_id"));
            retval.shareRequestStatusCd    = cursor.getString(cursor.getColumnIndex("share_request_status_cd"));
            // Stored indicator integers map to booleans by a nonzero test: 1 gives true and 0
            // gives false.
            retval.isActive                = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
            retval.createdDtTm             = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            retval.createdId               = cursor.getString(cursor.getColumnIndex("created_id"));
            retval.modifiedDtTm            = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            retval.modifiedId              = cursor.getString(cursor.getColumnIndex("modified_id"));
            retval.rowHash                 = cursor.getString(cursor.getColumnIndex("row_hash"));
            retval.rowHashProviderId       = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            // Same nonzero test as active_ind, written as a ternary.
            retval.isSystemDefined         = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0 ? true : false;

            return (T) retval;
        } catch (IllegalAccessException illEx) {
            Log.e(TAG, "Failed ot access class", illEx);
        } catch (InstantiationException instEx) {
            Log.e(TAG, "Failed ot instantiate object", instEx);
        }
        return null;
    }
}
