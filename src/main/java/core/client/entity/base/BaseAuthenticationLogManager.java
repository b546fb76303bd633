/*
 * Reads many AuthenticationLog rows at once and turns each into an instance of a caller-chosen
 * subclass of BaseAuthenticationLog. readAll checks the query, constructResult runs it and walks
 * the cursor, and buildObject creates one object per row by reflection and copies every column
 * into it. A null database falls back to DBManager's default one.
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

public class BaseAuthenticationLogManager implements IEntityManager<BaseAuthenticationLog> {
    private static final String TAG = BaseAuthenticationLogManager.class.getSimpleName();
    /**
     * Used when readAll gets a null query; it selects every row and column of the table.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM AuthenticationLog ";

    @Override
    public <T extends BaseAuthenticationLog> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        // A null query means read all rows, while an empty string returns null without touching
        // the database.
        if(query == null)
            query = DEFAULT_READ_QUERY;
        List<T> retval = null;
        try {
            if (!query.isEmpty()) {
                retval = constructResult(clazz, query, transactionDatabase);
            }
        }catch (Exception e){
            Log.e(TAG,"Failed during ReadAll", e);
        }
        return retval;
    }

    /**
     * If reading fails partway, the error is logged and null is returned instead of the rows
     * built so far.
     */
    private <T extends BaseAuthenticationLog> List<T> constructResult (Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<>();
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null; // any reading needs to free cursor
        try {
            if (database == null)
                database = DBManager.getDefaultDatabase();


            // The query runs with no bind arguments, so callers pass complete SQL with any values
            // already written into the text.
            cursor = database.rawQuery(query, null);
            // Every row is added in cursor order; a row whose object could not be created adds a
            // null element instead of being skipped.
            while (cursor.moveToNext()) {
                retval.add(buildObject(clazz, cursor));
            }
        } catch (Exception e) {
            Log.e(TAG,"Error Creating CodeSet", e);
            retval = null;
        } finally {
            // Force close of cursor.
            if (cursor != null){
                cursor.close();
            }
        }

        return retval;
    }

    private <T extends BaseAuthenticationLog> T buildObject (Class<T> clazz, Cursor cursor) {
        T ret = null;
        try {
            // newInstance needs an accessible no-argument constructor in T;
            // BaseAuthenticationLog's sets defaults, but each column field is then overwritten
            // from the row.
            ret = clazz.newInstance();

                                    // Columns are looked up by name, so the query must return all
                                    // seventeen columns, as SELECT * on AuthenticationLog does;
                                    // exceptions here other than the two caught below end in
                                    // constructResult, which then returns null for the whole read.
                                    ret.authenticationLogId= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_AUTHENTICATIONLOGID));
                                    ret.userId= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_USERID));
                                    ret.statusCd= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_STATUSCD));
                                    ret.machine= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_MACHINE));
                                    ret.ipAddress= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_IPADDRESS));
                                    ret.applicationId= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_APPLICATIONID));
                                    ret.applicationVersion= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_APPLICATIONVERSION));
                                    ret.deviceId= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_DEVICEID));
                                    ret.sessionId= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_SESSIONID));
                                    ret.isActive= cursor.getInt(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_ISACTIVE))==0? false: true;
                                    ret.createdDtTm= DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_CREATEDDTTM)));
                                    ret.createdId= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_CREATEDID));
                                    ret.modifiedDtTm= DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_MODIFIEDDTTM)));
                                    ret.modifiedId= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_MODIFIEDID));
                                    ret.rowHash= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_ROWHASH));
                                    ret.rowHashProviderId= cursor.getString(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_ROWHASHPROVIDERID));
                                    ret.isSystemDefined= cursor.getInt(cursor.getColumnIndex(BaseAuthenticationLog.COLUMN_ISSYSTEMDEFINED))==0? false: true;
        } catch (IllegalAccessException e) {
            Log.e(TAG,"Failed ot access class", e);
            ret = null;
        }catch (InstantiationException e) {
            Log.e(TAG,"Failed ot instantiate object",e);
            ret = null;
        }
        return ret;
    }
}
