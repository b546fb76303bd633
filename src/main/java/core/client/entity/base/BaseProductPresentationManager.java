/*
 * Reads rows of the ProductPresentation table into objects of a caller-chosen subclass of
 * BaseProductPresentation, using the same column mapping as BaseProductPresentation.read. readAll
 * chooses the query, constructResult runs it and walks the cursor, and buildObject creates and
 * fills one instance per row by reflection.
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

public class BaseProductPresentationManager implements IEntityManager<BaseProductPresentation> {
    private static final String TAG = BaseProductPresentationManager.class.getSimpleName();
    /**
     * Selects every row and is used when readAll receives a null query.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM ProductPresentation ";

    /**
     * A null query reads the whole table, while an empty query returns null without touching the
     * database. constructResult catches its own errors, so a failure there also shows up here as
     * null.
     */
    @Override public <T extends BaseProductPresentation> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase){
        List<T> retval = null;
        if (query == null) query = DEFAULT_READ_QUERY;

        try {
            if (!query.isEmpty()) retval = constructResult(clazz, query, transactionDatabase);
        } catch (Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }

        return retval;
    }

    /**
     * The database passed in is used when given, and the default one otherwise. An error returns
     * null instead of the rows built so far, and the cursor is always closed.
     */
    private <T extends BaseProductPresentation> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<T>();
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;

        try {
            if (database == null) database = DBManager.getDefaultDatabase();
            cursor = database.rawQuery(query, null);

            // A query that matches no rows returns an empty list, not null.
            while (cursor.moveToNext()) {
                retval.add(buildObject(clazz, cursor));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error Creating CodeSet", e);
            retval = null;
        } finally {
            if (cursor != null) cursor.close();
        }

        return retval;
    }

    /**
     * The class needs a no-argument constructor for newInstance. Reflection errors are logged and
     * return null, which constructResult adds to the list. Any other error in a getter propagates
     * and makes the whole read return null.
     */
    private <T extends BaseProductPresentation> T buildObject(Class<T> clazz, Cursor cursor) {
        try {
            BaseProductPresentation productPresentation = clazz.newInstance();

            productPresentation.productPresentationId = cursor.getString(cursor.getColumnIndex("product_presentation_id"));
            productPresentation.productId = cursor.getString(cursor.getColumnIndex("product_id"));
            productPresentation.presentationId = cursor.getString(cursor.getColumnIndex("presentation_id"));
            // Any nonzero integer reads as true, which matches the 1 or 0 text that
            // BaseProductPresentation.save writes.
            productPresentation.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
            productPresentation.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            productPresentation.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            productPresentation.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            productPresentation.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            productPresentation.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            productPresentation.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            productPresentation.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;

            return (T)productPresentation;

        } catch (IllegalAccessException ie) {
            Log.e(TAG, "Failed ot access class", ie);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }
        return null;
    }
}
