/*
 * Reads rows from the Resource table, or from a query the caller supplies, into a list of objects
 * of a given BaseResource subclass. readAll chooses the query, constructResult runs it and walks
 * the cursor, and buildObject creates one instance per row by reflection and copies that row's
 * columns into it. Each read uses the database passed in, so it can run inside a caller's
 * transaction, or the DBManager default when null is passed. Query failures are logged and come
 * back as a null list rather than being thrown.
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

public class BaseResourceManager implements IEntityManager<BaseResource> {
	private static final String TAG = BaseResourceManager.class.getSimpleName();
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM Resource ";

    @Override
    public <T extends BaseResource> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        // A null query reads every Resource row. An empty string skips the query, so retval stays
        // null and null is returned rather than an empty list.
        if (query == null) {
            query = DEFAULT_READ_QUERY;
        }

        List<T> retval = null;

        // constructResult catches its own errors and returns null for them, rather than a shorter
        // list.
        try {
            if (!query.isEmpty()) {
                retval = constructResult(clazz, query, transactionDatabase);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Failed during ReadAll", ex);
        }

        return retval;
    }

    /**
     * The cursor is closed in the finally block whether the loop ends normally or throws.
     */
    private <T extends BaseResource> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<T>();

        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;

        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            cursor  = database.rawQuery(query, null);

            // If a row throws, null is returned instead of the rows built so far.
            while(cursor.moveToNext()) {
                // buildObject returns null when reflection fails, and that null is added to the
                // list as an element.
                retval.add(buildObject(clazz, cursor));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error Creating CodeSet", ex);
            retval = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return retval;
    }

    private <T extends BaseResource> T buildObject (Class<T> clazz, Cursor cursor) {
        try {
            // newInstance needs an accessible no-argument constructor on T. The unchecked cast on
            // return holds because the instance was created from clazz itself.
            BaseResource resource = clazz.newInstance();

            resource.resourceId = cursor.getString(cursor.getColumnIndex("resource_id"));
            resource.slideId = cursor.getString(cursor.getColumnIndex("slide_id"));
            resource.documentId = cursor.getString(cursor.getColumnIndex("document_id"));
            resource.parentResourceId = cursor.getString(cursor.getColumnIndex("parent_resource_id"));
            resource.resourceClassCd = cursor.getString(cursor.getColumnIndex("resource_class_cd"));
            // Indicator columns are read as integers, and any nonzero value gives true, so both 1
            // and 2 read as true.
            resource.isActive = (cursor.getInt(cursor.getColumnIndex("active_ind")) != 0);
            // Date columns are stored as ISO 8601 text and turned into Date objects by DateHelper.
            resource.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            resource.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            resource.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            resource.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            resource.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            resource.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            resource.isSystemDefined = (cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0);

            return (T)resource;
        } catch (IllegalAccessException ex) {
            Log.e(TAG, "Failed ot access class", ex);
        } catch (InstantiationException ex) {
            Log.e(TAG, "Failed ot instantiate object", ex);
        }

        return null;
    }

}
