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
 * Entity manager functions for {@link core.client.entity.ApplicationNomenclatureCulture}
 */
public class BaseApplicationNomenclatureCultureManager implements IEntityManager<BaseApplicationNomenclatureCulture> {

    /****************************************************************
     * Declarations
     ****************************************************************/
    //region Declarations

    /**
    * Statically declared tag name for errors
    */
    private static final String TAG = BaseApplicationNomenclatureCultureManager.class.getSimpleName();

    /**
     * The default read all query.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM ApplicationNomenclatureCulture ";

    //endregion

    /****************************************************************
     * Members
     ****************************************************************/
    //region Members

    @Override
    public <T extends BaseApplicationNomenclatureCulture> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        // Is the query empty?
        if (query == null) query = DEFAULT_READ_QUERY;

        // Initialize the return list and read the records.
        List<T> objList = null;
        // A null query falls back to DEFAULT_READ_QUERY, but an empty string returns null rather
        // than an empty list.
        try {
            // Do we have a query?
            if (!query.isEmpty()){
                // The query runs with no bind arguments, so any values must be written into the
                // SQL text itself.
                objList = constructResult(clazz, query, transactionDatabase);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }

        // Return the list.
        return objList;
    }//end

    //endregion

    /****************************************************************
     * Helper methods
     ****************************************************************/
    //region Helper methods

    private <T extends BaseApplicationNomenclatureCulture> List<T> constructResult(Class<T> clazz,String query, SQLiteDatabase transactionDatabase) {
        // Setup the empty return object list.
        List<T> objList = new ArrayList<>();

        // Create the query object
        Cursor cursor = null;
        // An exception stops the loop, and null is returned in place of a partial list, after an
        // error logged under TAG.
        try {
            // Use the provided transaction database or fall back to the default one
            SQLiteDatabase database = transactionDatabase;
            if (database == null) database = DBManager.getDefaultDatabase();

            // Execute the query.
            cursor = database.rawQuery(query, null);

            // Did we get results?
            while (cursor.moveToNext()) {
                // Construct the results object
                T obj = buildObject(clazz, cursor);

                // Add the object to the result list.
                objList.add(obj);
            }//end while

        } catch (Exception e) {
            // Log the error
            Log.e(TAG, "Error Creating CodeSet", e);
            objList = null;
        } finally {
            // Close the cursor
            if(cursor!=null) cursor.close();
        }
        // Return the list.
        return objList;
    }//end

    /**
     * clazz.newInstance needs an accessible no-arg constructor. The default values it sets are
     * then overwritten from the row.
     */
    private <T extends BaseApplicationNomenclatureCulture> T buildObject(Class<T> clazz, Cursor cursor) {

        T result = null;

        try {
            // Attempt to instantiate the class, and pull member data from the cursor.
            result = clazz.newInstance();
            // Columns are looked up by name, so a custom query must return every column read here
            // under these names.
            result.applicationNomenclatureCultureId = cursor.getString(cursor.getColumnIndex(BaseApplicationNomenclatureCulture.COLUMN_APPLICATIONNOMENCLATURECULTUREID));
            result.applicationId = cursor.getString(cursor.getColumnIndex(BaseApplicationNomenclatureCulture.COLUMN_APPLICATIONID));
            result.nomenclatureCultureId = cursor.getString(cursor.getColumnIndex(BaseApplicationNomenclatureCulture.COLUMN_NOMENCLATURECULTUREID));
            // Any non-zero stored value counts as true.
            result.isDefault = cursor.getInt(cursor.getColumnIndex(BaseApplicationNomenclatureCulture.COLUMN_ISDEFAULT)) != 0;
            result.isActive = cursor.getInt(cursor.getColumnIndex(BaseApplicationNomenclatureCulture.COLUMN_ISACTIVE)) != 0;
            // Dates are parsed from ISO 8601 text, the form that save writes.
            result.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseApplicationNomenclatureCulture.COLUMN_CREATEDDTTM)));
            result.createdId = cursor.getString(cursor.getColumnIndex(BaseApplicationNomenclatureCulture.COLUMN_CREATEDID));
            result.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseApplicationNomenclatureCulture.COLUMN_MODIFIEDDTTM)));
            result.modifiedId = cursor.getString(cursor.getColumnIndex(BaseApplicationNomenclatureCulture.COLUMN_MODIFIEDID));
            result.rowHash = cursor.getString(cursor.getColumnIndex(BaseApplicationNomenclatureCulture.COLUMN_ROWHASH));
            result.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseApplicationNomenclatureCulture.COLUMN_ROWHASHPROVIDERID));
            result.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseApplicationNomenclatureCulture.COLUMN_ISSYSTEMDEFINED)) != 0;

        }catch (IllegalAccessException iae){
            Log.e(TAG, "Failed ot access class", iae);
            // On a reflection failure null is returned, and constructResult adds that null to the
            // list. Exceptions from the cursor calls are not caught here and reach
            // constructResult.
            result = null;
        }catch (InstantiationException ie){
            Log.e(TAG, "Failed ot instantiate object", ie);
            result = null;
        }
        // Return the result.
        return result;
    }//end

    //endregion


}//end class
