/*
 * Reads rows of the Product table into objects of a caller-chosen subclass of BaseProduct. readAll
 * picks the query, constructResult runs it on the given or default database and walks the cursor,
 * and buildObject makes one instance per row by reflection and copies each column into its fields.
 * No state is kept between calls besides the constants, so each call opens and closes its own
 * cursor.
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

public class BaseProductManager implements IEntityManager<BaseProduct> {

    private static final String TAG = BaseProductManager.class.getSimpleName();
    /**
     * Selects every column of every row and is used when readAll is given a null query.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM Product ";

    /**
     * A null query becomes DEFAULT_READ_QUERY, so readAll(clazz, null, null) lists all products
     * from the default database. An empty query skips the database and returns null, and a failure
     * inside constructResult also yields null. The query runs as given, with no bound arguments.
     */
    @Override public <T extends BaseProduct> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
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
     * The database passed in is used when given; otherwise the default database is. An error
     * part-way through returns null instead of the rows already built, and the cursor is closed in
     * every case.
     */
    private <T extends BaseProduct> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<T>();
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;

        try {
            if (database == null) database = DBManager.getDefaultDatabase();
            cursor = database.rawQuery(query, null);

            // A query that matches no rows leaves the loop at once, and the method returns an
            // empty list rather than null.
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
     * The class needs a no-argument constructor that newInstance can call. On
     * IllegalAccessException or InstantiationException the error is logged and null is returned,
     * and constructResult adds that null to its list. Any other exception, such as one from a
     * cursor getter, reaches constructResult, which then returns null for the whole read.
     */
    private <T extends BaseProduct> T buildObject(Class<T> clazz, Cursor cursor) {
        try {
            BaseProduct product = clazz.newInstance();

            product.productId = cursor.getString(cursor.getColumnIndex("product_id"));
            product.name = cursor.getString(cursor.getColumnIndex("name"));
            product.description = cursor.getString(cursor.getColumnIndex("description"));
            product.version = cursor.getLong(cursor.getColumnIndex("version"));
            product.logoDocumentId = cursor.getString(cursor.getColumnIndex("logo_document_id"));
            product.therapeuticAreaCd = cursor.getString(cursor.getColumnIndex("therapeutic_area_cd"));
            product.therapeuticClassCd = cursor.getString(cursor.getColumnIndex("therapeutic_class_cd"));
            product.externalId = cursor.getString(cursor.getColumnIndex("external_id"));
            product.manufacturerId = cursor.getString(cursor.getColumnIndex("manufacturer_id"));
            product.consumerSiteUrl = cursor.getString(cursor.getColumnIndex("consumer_site_url"));
            product.rxNorm = cursor.getLong(cursor.getColumnIndex("rx_norm"));
            // Flag columns are integers, and any nonzero value reads as true, so 1 gives true and
            // 0 gives false.
            product.isReadyForEditing = cursor.getInt(cursor.getColumnIndex("ready_for_editing_ind")) != 0;
            product.ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
            product.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
            // Timestamps are stored as ISO 8601 text and parsed back into Date objects by
            // DateHelper.
            product.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            product.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            product.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            product.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            product.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            product.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            product.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;

            return (T)product;

        } catch (IllegalAccessException ie) {
            Log.e(TAG, "Failed ot access class", ie);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }

        return null;
    }
}
