/*
 * Loads rows of the SampleRequest table into instances of a caller-chosen subclass of
 * BaseSampleRequest. readAll picks the query, falling back to selecting every row when none is
 * given. constructResult runs that query on the caller's transaction database or the default one
 * and walks the cursor. buildObject creates each instance reflectively and copies columns into it
 * by column name. Failures are logged rather than thrown, so callers must treat a null list as an
 * error and an empty list as no matching rows.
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

public class BaseSampleRequestManager implements IEntityManager<BaseSampleRequest> {
    private static final String TAG = BaseSampleRequestManager.class.getSimpleName();
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM SampleRequest ";

    @Override
    public <T extends BaseSampleRequest> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        if(null == query) {
            query = DEFAULT_READ_QUERY;
        }
        List<T> retval = null;
        try {
            // An empty query skips the database entirely and returns null, the same result a
            // failure gives.
            if(!query.isEmpty()) {
                retval = constructResult(clazz, query, transactionDatabase);
            }
        } catch(Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }
        return retval;
    }

    private <T extends BaseSampleRequest> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        Cursor cursor = null;
        List<T> retval = new ArrayList<>();
        SQLiteDatabase database = transactionDatabase;
        try {
            // A null database means there is no caller transaction, so the shared default database
            // is used.
            if(null == database) {
                database = DBManager.getDefaultDatabase();
            }
            cursor = database.rawQuery(query, null);
            // If a row fails partway through, null is returned instead of the rows already built.
            // The cursor is closed in finally either way.
            while(cursor.moveToNext()) {
                retval.add(buildObject(clazz, cursor));
            }
        } catch(Exception e) {
            Log.e(TAG, "Error Creating CodeSet", e);
            retval = null;
        }
        finally {
            if(null != cursor) {
                cursor.close();
            }
        }
        return retval;
    }

    private <T extends BaseSampleRequest> T buildObject(Class<T> clazz, Cursor c) {
        T request = null;
        try {
            // This needs an accessible no-argument constructor on clazz; if creation fails, the
            // exception is logged and null is returned, which constructResult adds to the list as
            // a null entry.
            request = clazz.newInstance();
            request.sampleRequestId        = c.getString(c.getColumnIndex("sample_request_id"));
            request.sampleRequestStatusCd  = c.getString(c.getColumnIndex("sample_request_status_cd"));
            // Flag columns are stored as integers: any nonzero value, such as 1, becomes true and
            // 0 becomes false.
            request.isActive = c.getInt(c.getColumnIndex("active_ind")) != 0;
            // Date columns hold ISO 8601 text and are parsed back into Date objects.
            request.createdDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex("created_dt_tm")));
            request.createdId = c.getString(c.getColumnIndex("created_id"));
            request.modifiedDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex("modified_dt_tm")));
            request.modifiedId = c.getString(c.getColumnIndex("modified_id"));
            request.rowHash = c.getString(c.getColumnIndex("row_hash"));
            request.rowHashProviderId = c.getString(c.getColumnIndex("row_hash_provider_id"));
            request.isSystemDefined = c.getInt(c.getColumnIndex("system_defined_ind")) != 0;
        } catch(IllegalAccessException e) {
            Log.e(TAG, "Failed ot access class", e);
        } catch(InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }
        return request;
    }
}
