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
 * <b>File Description:</b> Manager for Integration entity map
 *
 */
public class BaseIntegrationEntityMapManager implements IEntityManager<BaseIntegrationEntityMap> {

    private static final String TAG = BaseIntegrationEntityMapManager.class.getSimpleName();

    /**
     * Selects every row of the table; readAll uses it when no query is passed.
     */
    private final static String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseIntegrationEntityMap.TABLE_NAME + " ";

    /**
     * Gets all records for IntegrationEntityMap based on the query passed
     * via the query string.
     * @param clazz - The class from which to create the objects for the result.
     * @param query
     *            - The query to execute to retrieve a list of the class.
     * @param transactionDatabase
     *              - Provide a transaction database for doing a transaction.
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseIntegrationEntityMap> List<T> readAll(Class<T> clazz, String query,
                                                                 SQLiteDatabase transactionDatabase) {
        // if we didn't pass in a query use the default
        if (query == null) {
            // A null query means read the whole table.
            query = DEFAULT_READ_QUERY;
        }

        // An empty query returns null instead of an empty list, and so does an exception escaping
        // constructResult.
        List<T> retval = null;

        try {
            // A non-empty query is run exactly as given with no bind arguments, so it must be a
            // complete SELECT over this table's columns.
            if (!query.isEmpty()) {
                retval = (List<T>)constructResult(clazz, query, transactionDatabase);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }

        return retval;
    }

    /**
     * Helper method to read all the objects from any given query
     * @param clazz
     * @param query
     * @param transactionDatabase
     * @return
     */
    private <T extends BaseIntegrationEntityMap> List<T> constructResult(Class<T> clazz, String query,
                                                                          SQLiteDatabase transactionDatabase) {
        // make our list that will be returned
        List<T> retval = new ArrayList<T>();
        // With no transaction database passed in, the query runs on the default database.
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;
        try {
            // attempt to get our database
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }
            // execute teh query
            cursor = database.rawQuery(query, null);
            // loop though the results
            while (cursor.moveToNext()) {
                // add a newly constructed object
                retval.add((T)buildObject(clazz, cursor));
            }
        } catch (Exception exception) {
            // Errors are logged and null is returned, so a partial read is not taken as complete.
            Log.e(TAG, "Error Creating CodeSet", exception);
            retval = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // return the result set
        return retval;
    }

    /**
     * Helper method that takes a cursor and maps the data in it to the specified class
     * @param clazz
     * @param cursor
     * @return
     */
    private <T extends BaseIntegrationEntityMap> T buildObject(Class<T> clazz, Cursor cursor) {
        try {
            // clazz needs an accessible no-arg constructor, which also applies the defaults before
            // the row overwrites them.
            T integrationEntityMap = clazz.newInstance();
            
            integrationEntityMap.integrationEntityMapId = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_INTEGRATIONENTITYMAPID)); 
            integrationEntityMap.entityTypeCd = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_ENTITYTYPECD)); 
            integrationEntityMap.entityId = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_ENTITYID)); 
            integrationEntityMap.systemCd = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_SYSTEMCD)); 
            integrationEntityMap.systemId = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_SYSTEMID)); 
            integrationEntityMap.mappedContent = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_MAPPEDCONTENT));
            // Expects the ISO 8601 text written by save.
            integrationEntityMap.lastInSyncDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_LASTINSYNCDTTM)));
            integrationEntityMap.lastInAssocSyncDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_LASTINASSOCSYNCDTTM)));
            integrationEntityMap.lastOutSyncDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_LASTOUTSYNCDTTM)));
            integrationEntityMap.lastOutAssocSyncDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_LASTOUTASSOCSYNCDTTM)));
            integrationEntityMap.operationId = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_OPERATIONID)); 
            integrationEntityMap.processTokenId = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_PROCESSTOKENID)); 
            // Any nonzero value counts as true, matching the "1" and "0" text written by save.
            integrationEntityMap.isEntityDirty = (cursor.getInt(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_ISENTITYDIRTY))  == 0 ? false : true); 
            integrationEntityMap.cargo = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_CARGO)); 
            integrationEntityMap.isActive = (cursor.getInt(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_ISACTIVE))  == 0 ? false : true); 
            integrationEntityMap.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_CREATEDDTTM)));
            integrationEntityMap.createdId = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_CREATEDID)); 
            integrationEntityMap.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_MODIFIEDDTTM)));
            integrationEntityMap.modifiedId = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_MODIFIEDID)); 
            integrationEntityMap.hashValue = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_HASHVALUE)); 
            integrationEntityMap.rowHash = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_ROWHASH)); 
            integrationEntityMap.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_ROWHASHPROVIDERID)); 
            integrationEntityMap.isSystemDefined = (cursor.getInt(cursor.getColumnIndex(BaseIntegrationEntityMap.COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true);

            return integrationEntityMap;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed ot access class", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }
        // Reflection failures yield null, and constructResult adds that null to its list as it is.
        return null;
    }
}
