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
 * Reads Setting rows into BaseSetting or subclass instances from raw SQL.
 */
public class BaseSettingManager implements IEntityManager<BaseSetting> {


    private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseSetting.TABLE_NAME + " ";
    private static final String TAG = BaseSettingManager.class.getSimpleName();

    /**
     * Runs the given query and returns the resulting entities; a null query reads the whole Setting table.
     *
     * @param <T>   Type of Entity to create
     * @param clazz Class of the Entity to create
     * @param query Query to run, or null for the default query
     * @return The entities read, or null if the query is empty or reading failed
     */
    @Override
    public <T extends BaseSetting> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        // A null query reads the whole Setting table.
        if (query == null) {
            query = DEFAULT_READ_QUERY;
        }
        List<T> retval = null;
        try {
            // An empty query returns null rather than an empty list, and so does an exception
            // escaping constructResult.
            if (!query.isEmpty())
                retval = constructResult(clazz, query, transactionDatabase);

        } catch (Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }
        return retval;
    }

    /**
     * Unmarshalls all the results of the cursor into a list of entities of the designated object type
     *
     * @param <T>   Type of Entity to create
     * @param clazz Class of the Entity to create
     * @param query Query to get all the needed data
     * @return A list of entities of type T constructed from the data for a query
     */
    private <T extends BaseSetting> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<T>();
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;
        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }
            // The query runs with no bind arguments, so any values must already be escaped in its
            // text.
            cursor = database.rawQuery(query, null);
            // If a row fails part-way, null is returned rather than the rows already built.
            while (cursor.moveToNext()) {
                retval.add(buildObject(clazz, cursor));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error Creating Setting", e);
            retval = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retval;
    }


    /**
     * The class needs an accessible no-arg constructor. On a reflection failure this returns null,
     * which constructResult still adds, so the list can hold null entries.
     */
    private <T extends BaseSetting> T buildObject(Class<T> clazz, Cursor cursor) {

        try {
            BaseSetting setting = clazz.newInstance();
            setting.settingId = cursor.getString(cursor.getColumnIndex(BaseSetting.COLUMN_SETTINGID));
            setting.settingCd = cursor.getString(cursor.getColumnIndex(BaseSetting.COLUMN_SETTINGCD));
            setting.value = cursor.getString(cursor.getColumnIndex(BaseSetting.COLUMN_VALUE));
            setting.applicationId = cursor.getString(cursor.getColumnIndex(BaseSetting.COLUMN_APPLICATIONID));
            setting.isActive = cursor.getInt(cursor.getColumnIndex(BaseSetting.COLUMN_ISACTIVE)) == 0 ? false : true;
            setting.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseSetting.COLUMN_CREATEDDTTM)));
            setting.createdId = cursor.getString(cursor.getColumnIndex(BaseSetting.COLUMN_CREATEDID));
            setting.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseSetting.COLUMN_MODIFIEDDTTM)));
            setting.modifiedId = cursor.getString(cursor.getColumnIndex(BaseSetting.COLUMN_MODIFIEDID));
            setting.rowHash = cursor.getString(cursor.getColumnIndex(BaseSetting.COLUMN_ROWHASH));
            setting.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseSetting.COLUMN_ROWHASHPROVIDERID));
            setting.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseSetting.COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;

            return (T) setting;
        } catch (IllegalAccessException iae) {
            Log.e(TAG, "Failed ot access class", iae);
        } catch (java.lang.InstantiationException ie) {
            Log.e(TAG, "Failed ot instantiate object", ie);
        }

        return null;
    }


}
