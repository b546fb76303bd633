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
 * Reads Module rows into BaseModule or subclass instances through reflection.
 */
public class BaseModuleManager implements IEntityManager<BaseModule> {
    private static final String TAG = BaseModuleManager.class.getSimpleName();
    /**
     * Used when readAll gets a null query and selects every module row.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM Module ";

    /**
     * Reads all modules returned by the given query.
     *
     * @param clazz the module type to build
     * @param query the query to run; all modules are read when null
     * @param transactionDatabase a database object to be used during a transaction. May be null.
     * @return the modules read, or null on failure or an empty query
     */

    @Override
    public <T extends BaseModule> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        // A null query reads all rows, while an empty string returns null without querying.
        // Callers must therefore handle both null and an empty list.
        if (query == null) {
            query = DEFAULT_READ_QUERY;
        }
        List<T> retval = null;

        try {
            if (!query.isEmpty()) {
                retval = this.constructResult(clazz, query, transactionDatabase);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Failed during ReadAll", ex);
        }

        return retval;
    }

    /**
     * Runs the query and builds one object per result row.
     *
     * @param clazz the module type to build
     * @param query the query to run
     * @param transactionDatabase a database object to be used during a transaction. May be null.
     * @param <T> the module type
     * @return the objects built; null on failure
     */

    private <T extends BaseModule> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<>();
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;

        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // The query runs as given with no bind arguments, so callers must escape any values
            // they embed.
            cursor = database.rawQuery(query, null);

            // If a row fails part way, the loop stops and null is returned instead of the
            // rows built so far.
            while (cursor.moveToNext()) {
                // buildObject returns null when instantiation fails, and that null is added to the
                // list as an element.
                retval.add(BaseModuleManager.buildObject(clazz, cursor));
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
     * Builds a module from the current cursor row.
     *
     * @param clazz the module type to build
     * @param cursor the cursor positioned on the row
     * @param <T> the module type
     * @return the module, or null if it could not be instantiated
     */

    private static <T extends BaseModule> T buildObject(Class<T> clazz, Cursor cursor){
        T ret;

        try {
            // clazz must have an accessible no-argument constructor. For BaseModule that runs the
            // default constructor, whose values the columns then overwrite.
            ret = clazz.newInstance();
            // ---------- PROPERTIES ---------- //
            ret.moduleId = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_MODULEID));
            ret.presentationId = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_PRESENTATIONID));
            ret.name = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_NAME));
            ret.sequence = cursor.getLong(cursor.getColumnIndex(BaseModule.COLUMN_SEQUENCE));
            ret.isVisibleInMenu = cursor.getInt(cursor.getColumnIndex(BaseModule.COLUMN_ISVISIBLEINMENU)) != 0;
            ret.thumbnailDocumentId = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_THUMBNAILDOCUMENTID));
            ret.isActive = cursor.getInt(cursor.getColumnIndex(BaseModule.COLUMN_ISACTIVE)) != 0;
            ret.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_CREATEDDTTM)));
            ret.createdId = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_CREATEDID));
            ret.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_MODIFIEDDTTM)));
            ret.modifiedId = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_MODIFIEDID));
            ret.rowHash = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_ROWHASH));
            ret.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_ROWHASHPROVIDERID));
            ret.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseModule.COLUMN_ISSYSTEMDEFINED)) != 0;

        } catch (IllegalAccessException ex) {
            // Only reflection failures are handled here. Cursor errors propagate to
            // constructResult, which ends the loop.
            Log.e(TAG, "Failed ot access class", ex);
            ret = null;
        } catch (InstantiationException ex) {
            Log.e(TAG, "Failed ot instantiate object", ex);
            ret = null;
        }

        return ret;
    }
}
