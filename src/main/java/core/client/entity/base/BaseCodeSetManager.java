/*
 * Runs a CodeSet query and turns each result row into an instance of the caller's BaseCodeSet
 * subclass. readAll picks the query. constructResult runs it on the given or default database and
 * walks the cursor. buildObject creates one object per row through a no-argument constructor and
 * copies the eleven columns named by BaseCodeSet's constants. Nothing is kept between calls.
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
 * Loads CodeSet rows into BaseCodeSet subclasses by reflection. Errors are logged and swallowed,
 * so callers get null on a failure, never an exception.
 */
public class BaseCodeSetManager implements IEntityManager<BaseCodeSet> {
    private static final String TAG = BaseCodeSetManager.class.getSimpleName();

    private static final String DEFAULT_READ_QUERY = "SELECT * FROM CodeSet ";

    @Override
    public <T extends BaseCodeSet> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        // A null query reads every CodeSet row, while an empty string returns null without
        // touching the database.
        if (query == null) query = DEFAULT_READ_QUERY;
        List<T> retval = null;

        try {
            if (!query.isEmpty()) retval = constructResult(clazz, query, transactionDatabase);
        } catch (Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }

        return retval;
    }

    /**
     * Falls back to the default database when no transaction database is given. A failure returns
     * null instead of the rows read before it, and the cursor is closed either way.
     */
    private <T extends BaseCodeSet> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase database = transactionDatabase;
            if (database == null) database = DBManager.getDefaultDatabase();

            // No bind arguments are passed, so any values must already be written into the query
            // text.
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) retval.add(buildObject(clazz, cursor));
        } catch (Exception e) {
            Log.e(TAG, "Error Creating CodeSet", e);
            // One bad row discards the rows already built and returns null.
            retval = null;
        } finally {
            if (cursor != null) cursor.close();
        }

        return retval;
    }

    private <T extends BaseCodeSet> T buildObject(Class<T> clazz, Cursor cursor) {
        BaseCodeSet instance = null;

        try {
            // The subclass needs an accessible no-argument constructor. If newInstance fails, the
            // error is logged and a null element is added to the list for that row.
            instance = (BaseCodeSet)clazz.newInstance();

            instance.codeSetId            = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_CODESETID));
            instance.name                 = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_NAME));
            instance.description          = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_DESCRIPTION));
            // A nonzero active_ind is true, and BaseCodeSet.save writes 1 or 0.
            instance.isActive             = (cursor.getInt(cursor.getColumnIndex(BaseCodeSet.COLUMN_ISACTIVE)) != 0);
            // Both date columns go through DateHelper.parseISO8601, the reverse of how
            // BaseCodeSet.save formats them.
            instance.createdDtTm          = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_CREATEDDTTM)));
            instance.createdId            = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_CREATEDID));
            instance.modifiedDtTm         = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_MODIFIEDDTTM)));
            instance.modifiedId           = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_MODIFIEDID));
            instance.rowHash              = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_ROWHASH));
            instance.rowHashProviderId    = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_ROWHASHPROVIDERID));
            instance.isSystemDefined      = (cursor.getInt(cursor.getColumnIndex(BaseCodeSet.COLUMN_ISSYSTEMDEFINED)) != 0);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed ot access class", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }

        // This cast is unchecked, but instance was created from clazz, so it already has type T.
        return (T)instance;
    }

}
