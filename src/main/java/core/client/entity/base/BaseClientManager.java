/*
 * Runs a Client query and turns each result row into an instance of the caller's BaseClient
 * subclass. readAll picks the query. constructResult opens a cursor on the given or default
 * database and walks it. buildObject creates one object per row through the class's no-argument
 * constructor and fills in the shared Client columns. No state is kept between calls.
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

/**
 * Loads Client rows into BaseClient subclasses by reflection. Failures are logged, never thrown,
 * so callers see null instead of an exception.
 */
public class BaseClientManager implements IEntityManager<BaseClient> {
    private static final String TAG = BaseClientManager.class.getSimpleName();

    private static final String DEFAULT_READ_QUERY = "SELECT * FROM Client ";

    @Override
    public <T extends BaseClient> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        // A null query reads every Client row, while an empty string skips the database and
        // returns null.
        if (query == null) query = DEFAULT_READ_QUERY;
        List<T> retval = null;

        try {
            // constructResult catches its own exceptions and returns null for them, so a failed
            // read normally reaches the caller as null.
            if (!query.isEmpty()) retval = constructResult(clazz, query, transactionDatabase);
        } catch (Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }

        return retval;
    }

    /**
     * A failure returns null instead of the rows built before it. The cursor is closed in every
     * case.
     */
    private <T extends BaseClient> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase database = transactionDatabase;
            // Without a transaction database, the query runs on DBManager's default database.
            if (database == null) database = DBManager.getDefaultDatabase();

            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) retval.add(buildObject(clazz, cursor));
        } catch (Exception e) {
            Log.e(TAG, "Error Creating CodeSet", e);
            retval = null;
        } finally {
            if (cursor != null) cursor.close();
        }

        return retval;
    }

    private <T extends BaseClient> T buildObject(Class<T> clazz, Cursor cursor) {
        BaseClient instance = null;

        try {
            // The class needs an accessible no-argument constructor. If creation fails, the error
            // is logged, instance stays null, and that null is added to the list as an element.
            instance = (BaseClient)clazz.newInstance();

            instance.clientId = cursor.getString(cursor.getColumnIndex("client_id"));
            // Integer flag columns become booleans: any nonzero value is true and 0 is false.
            instance.isActive = (cursor.getInt(cursor.getColumnIndex("active_ind")) != 0);
            // Dates are stored as ISO 8601 text and parsed back with DateHelper.
            instance.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            instance.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            instance.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            instance.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            instance.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            instance.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            instance.isSystemDefined = (cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed ot access class", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }

        return (T)instance;
    }
}
