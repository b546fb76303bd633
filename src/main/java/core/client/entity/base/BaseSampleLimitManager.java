/*
 * Loads many SampleLimit rows at once by running a raw SQL query and turning each cursor row into
 * a new object of the requested class. readAll chooses the query, constructResult runs it on the
 * given or default database and walks the cursor, and buildObject creates each instance by
 * reflection and copies the columns by name. The column names are literals matching the constants
 * in BaseSampleLimit, so the query must return all of those columns.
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
 * IEntityManager implementation for SampleLimit.
 */
public class BaseSampleLimitManager implements IEntityManager<BaseSampleLimit> {
    /**
     * Used when readAll gets a null query; it returns every row of the table, in no set order.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM SampleLimit ";

    private static final String TAG = BaseSampleLimitManager.class.getSimpleName();

    /**
     * A null query falls back to the full-table read, an empty string returns null without
     * touching the database, and any other text is run as it stands. The result is null on failure
     * and an empty list when no row matches.
     */
    @Override
    public <T extends BaseSampleLimit> List<T> readAll(final Class<T> clazz, String query, SQLiteDatabase transactionDb) {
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
     * If the query or a row fails, the error is logged and null is returned instead of the rows
     * built so far.
     */
    private <T extends BaseSampleLimit> List<T> constructResult(final Class<T> clazz, String query, SQLiteDatabase transactionDb) {
        List<T> retval = new ArrayList<>();

        SQLiteDatabase db = transactionDb;
        Cursor cursor = null;
        try {
            if (db == null)
                db = DBManager.getDefaultDatabase();

            // No bind arguments are passed, so the query must be complete SQL with any values
            // already embedded.
            cursor = db.rawQuery(query, null);

            // moveToNext starts before the first row, so the loop visits each row once and an
            // empty result leaves the list empty.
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
     * clazz needs an accessible no-argument constructor; defaults it sets, such as createdDtTm,
     * are then overwritten by the column values. If reflection fails, the error is logged and null
     * is returned, and constructResult adds that null to the list as it is.
     */
    private <T extends BaseSampleLimit> T buildObject(final Class<T> clazz, final Cursor cursor) {
        try {
            T retval = clazz.newInstance();

            retval.sampleLimitId = cursor.getString(cursor.getColumnIndex("sample_limit_id"));
            retval.sampleLimitTypeCd = cursor.getString(cursor.getColumnIndex("sample_limit_type_cd"));
            retval.productId = cursor.getString(cursor.getColumnIndex("product_id"));
            retval.sampleId = cursor.getString(cursor.getColumnIndex("sample_id"));
            retval.participantId = cursor.getString(cursor.getColumnIndex("participant_id"));
            retval.limitQty = cursor.getLong(cursor.getColumnIndex("limit_qty"));
            retval.disbursedLimitQty = cursor.getLong(cursor.getColumnIndex("disbursed_limit_qty"));
            // Dates are parsed from the ISO 8601 text that BaseSampleLimit.save writes.
            retval.startDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("start_dt_tm")));
            retval.endDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("end_dt_tm")));
            retval.ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
            // Any nonzero stored integer counts as true.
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
