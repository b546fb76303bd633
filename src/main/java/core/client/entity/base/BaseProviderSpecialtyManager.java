/*
 * Loads ProviderSpecialty rows, from the default full-table query or from a caller's own SQL, into
 * objects of a caller-chosen subclass of BaseProviderSpecialty. readAll chooses the query,
 * constructResult runs it on the given transaction database or on DBManager's default database and
 * walks the cursor, and buildObject maps each row into a new object by column name. Nothing is
 * kept between calls.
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

public class BaseProviderSpecialtyManager implements IEntityManager<BaseProviderSpecialty> {
    private static final String TAG = BaseProviderSpecialtyManager.class.getSimpleName();
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM ProviderSpecialty ";

    /**
     * Returns null, not an empty list, when the query is empty or reading fails. A null
     * query falls back to every ProviderSpecialty row.
     */
    @Override
    public <T extends BaseProviderSpecialty> List<T> readAll(Class<T> clazz, String queryString, SQLiteDatabase transactionDatabase) {
        if (queryString == null)
            queryString = DEFAULT_READ_QUERY;

        List<T> retval = null;
        try {
            if (!queryString.isEmpty())
                retval = constructResult(clazz, queryString, transactionDatabase);
        }
        catch (Exception ex) {
            Log.e(TAG,"Failed during ReadAll",ex);
        }

        return retval;
    }

    /**
     * Any error while reading is logged, and null is returned instead of the rows built so far.
     * The cursor is always closed.
     */
    private <T extends BaseProviderSpecialty> List<T> constructResult(Class<T> clazz, String queryString, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = transactionDatabase;
            if (db == null)
                db = DBManager.getDefaultDatabase();

            // No bind arguments are passed, so a caller's filter values must be part of the query
            // text itself.
            cursor = db.rawQuery(queryString, null);
            // An empty result leaves the list empty, not null, because moveToNext returns false at
            // once.
            while (cursor.moveToNext()) {
                retval.add(buildObject(clazz, cursor));
            }
        }
        catch (Exception ex) {
            Log.e(TAG,"Error Creating CodeSet",ex);
            // One bad row discards the rows read before it: with ten rows and an error on the
            // fifth, the caller receives null.
            retval = null;
        }
        finally {
            if (cursor!=null)
                cursor.close();
        }

        return retval;
    }

    private <T extends BaseProviderSpecialty> T buildObject(Class<T> clazz, Cursor cursor) {
        try {
            // clazz needs an accessible no-argument constructor; reflection failures are logged
            // and give null, which constructResult still appends to its list.
            BaseProviderSpecialty retval = clazz.newInstance();

            // Mapping is by column name, so a custom query must keep these names, for example by
            // selecting * from ProviderSpecialty.
            retval.providerSpecialtyId = cursor.getString(cursor.getColumnIndex("provider_specialty_id"));
            retval.providerId = cursor.getString(cursor.getColumnIndex("provider_id"));
            retval.specialtyId = cursor.getString(cursor.getColumnIndex("specialty_id"));
            // Any nonzero indicator value, not just 1, becomes true.
            retval.isPrimary = cursor.getInt(cursor.getColumnIndex("primary_ind")) == 0 ? false : true;
            retval.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) == 0 ? false : true;
            // The column layout matches what BaseProviderSpecialty.save writes, including the
            // dates stored as ISO 8601 text.
            retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            retval.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            retval.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            retval.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            retval.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) == 0 ? false : true;

            return (T) retval;
        }
        catch (IllegalAccessException ex) {
            Log.e(TAG,"Failed ot access class",ex);
        }
        catch (InstantiationException ex) {
            Log.e(TAG, "Failed ot instantiate object", ex);
        }

        return null;
    }
}
