/*
 * Loads many Sample rows at once by running a raw SQL query and building one object of the
 * requested BaseSample type per cursor row. readAll chooses the query, constructResult runs it on
 * the given or default database and collects the rows, and buildObject creates each instance by
 * reflection and copies the columns by literal name.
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
 * IEntityManager implementation for Sample.
 */
public class BaseSampleManager implements IEntityManager<BaseSample> {
    /**
     * Used when readAll gets a null query; it reads every Sample row, in no set order.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM Sample ";

    private static final String TAG = BaseSampleManager.class.getSimpleName();

    /**
     * A null query means the full-table read, an empty string returns null without a database
     * call, and other text is run unchanged. The result is null on failure and an empty list when
     * nothing matches.
     */
    @Override
    public <T extends BaseSample> List<T> readAll(final Class<T> clazz, String query, SQLiteDatabase transactionDb) {
        query = (query == null) ? DEFAULT_READ_QUERY : query;
        List<T> retval = null;

        try {
            if (!query.isEmpty()) {
                retval = constructResult(clazz, query, transactionDb);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Failed during ReadAll", ex);
        }

        return retval;
    }

    /**
     * Exceptions from the query or from row building are logged, and null is returned instead of
     * the partly filled list.
     */
    private <T extends BaseSample> List<T> constructResult(final Class<T> clazz, String query, SQLiteDatabase transactionDb) {
        List<T> retval = new ArrayList<>();

        SQLiteDatabase db = transactionDb;
        Cursor cursor = null;
        try {
            if (db == null)
                db = DBManager.getDefaultDatabase();

            // The query runs with no bind arguments, so any values must already be part of the SQL
            // text.
            cursor = db.rawQuery(query, null);

            // moveToNext starts before the first row, so each row is visited once and an empty
            // result gives an empty list.
            while (cursor.moveToNext()) {
                T obj = buildObject(clazz, cursor);
                retval.add(obj);
            }
        } catch (Exception e) {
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
     * clazz needs an accessible no-argument constructor. A reflection failure is logged and null
     * returned, and constructResult stores that null in the list like any other element.
     */
    private <T extends BaseSample> T buildObject(final Class<T> clazz, final Cursor cursor) {
        try {
            T retval = clazz.newInstance();

            retval.sampleId = cursor.getString(cursor.getColumnIndex("sample_id"));
            retval.productId = cursor.getString(cursor.getColumnIndex("product_id"));
            retval.name = cursor.getString(cursor.getColumnIndex("name"));
            retval.description = cursor.getString(cursor.getColumnIndex("description"));
            retval.unitOfMeasureCd = cursor.getString(cursor.getColumnIndex("unit_of_measure_cd"));
            // per_unit_qty is read as a long; the dates below are parsed from ISO 8601 text with
            // DateHelper.
            retval.perUnitQty = cursor.getLong(cursor.getColumnIndex("per_unit_qty"));
            retval.ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
            // Any nonzero stored integer counts as true, here and for system_defined_ind.
            retval.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0 ? true : false;
            retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            retval.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            retval.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            retval.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            retval.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0 ? true : false;

            return retval;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed ot access class", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }
        return null;
    }
}
