/*
 * Reads AuthenticationProviderType rows with a query from the caller and builds one object of the
 * requested subclass for each row. readAll picks the query, constructResult runs it and walks the
 * cursor, and buildObject creates each instance by reflection and copies the columns into its
 * public fields. Failures are logged and come back as a null list, not an exception.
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

//
// This class retrieves authentication provider types from the database
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class BaseAuthenticationProviderTypeManager implements IEntityManager<BaseAuthenticationProviderType> {

    private static final String TAG = (BaseAuthenticationProviderTypeManager.class.getSimpleName());

    //
    private static final String DEFAULT_READ_QUERY = String.format("SELECT * FROM %s ", BaseAuthenticationProviderType.TABLE_NAME);

    //
    // Reads all rows returned by the query; a null query reads the whole table.
    @Override
    public <T extends BaseAuthenticationProviderType> List<T> readAll(Class<T> itemClass,
                                                                      final String queryStr,
                                                                      SQLiteDatabase transactionDatabase) {

        List<T> retval = null;

        String usequeryString = queryStr;

        if (usequeryString == null) {
            usequeryString = DEFAULT_READ_QUERY;
        }

        try {
            // An empty query string returns null without touching the database.
            if (!usequeryString.isEmpty()) {
                retval = constructResult(itemClass, usequeryString, transactionDatabase);
            }
        } catch (Exception ex) {
            // Nothing is rethrown, so the caller sees only a null result.
            Log.e(TAG, "Failed during ReadAll", ex);
        }

        return retval;
    }

    private <T extends BaseAuthenticationProviderType> List<T> constructResult(Class<T> itemClass,
                                                                                final String queryStr,
                                                                                SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<T>();

        SQLiteDatabase database = transactionDatabase;

        Cursor cursor = null;

        try {
            if (database == null) {
                // A null transaction database falls back to DBManager's default one.
                database = DBManager.getDefaultDatabase();
            }

            // The query runs with no bind arguments, so any values must already be written into
            // the SQL text.
            cursor = database.rawQuery(queryStr, null);

            // An error midway is logged, and null is returned in place of a partial list.
            while (cursor.moveToNext()) {
                // Rows are added in cursor order. If buildObject cannot create an instance, it
                // returns null.
                T objItem = buildObject(itemClass, cursor);

                retval.add(objItem);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error Creating CodeSet", ex);
            // The partial list is discarded, so callers get either every row or null.
            retval = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return retval;
    }

    private <T extends BaseAuthenticationProviderType> T buildObject(Class<T> classItem, Cursor cursor) {
        T retval = null;
        try {
            // newInstance needs an accessible no-arg constructor on T. The base no-arg constructor
            // sets default creation values, which the column copies below then overwrite. If
            // instantiation fails, the error is logged and null is returned.
            retval = classItem.newInstance();


            // Columns are found through the COLUMN_ names, so the query must return those columns,
            // as SELECT * does. Other cursor exceptions are not caught here and end up in
            // constructResult's catch.
            retval.authenticationProviderTypeId = cursor.getString(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_AUTHENTICATIONPROVIDERTYPEID));
            retval.name = cursor.getString(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_NAME));
            retval.handlerAssemblyName = cursor.getString(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_HANDLERASSEMBLYNAME));
            retval.handlerClassName = cursor.getString(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_HANDLERCLASSNAME));
            retval.isUserDefined = (cursor.getInt(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_ISUSERDEFINED)) != 0);
            retval.isLocalPasswordRequired = (cursor.getInt(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_ISLOCALPASSWORDREQUIRED)) != 0);
            retval.isActive = (cursor.getInt(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_ISACTIVE)) != 0);
            retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_CREATEDDTTM)));
            retval.createdId = cursor.getString(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_CREATEDID));
            retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_MODIFIEDDTTM)));
            retval.modifiedId = cursor.getString(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_MODIFIEDID));
            retval.rowHash = cursor.getString(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_ROWHASH));
            retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_ROWHASHPROVIDERID));
            retval.isSystemDefined = (cursor.getInt(cursor.getColumnIndex(BaseAuthenticationProviderType.COLUMN_ISSYSTEMDEFINED)) != 0);
        } catch (IllegalAccessException ex) {
            Log.e(TAG, "Failed ot access class", ex);
        } catch (InstantiationException ex) {
            Log.e(TAG, "Failed ot instantiate object", ex);
        }
        return retval;
    }
}
