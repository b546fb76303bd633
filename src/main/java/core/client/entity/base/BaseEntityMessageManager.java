/*
 * Reads many EntityMessage rows at once and turns each into an instance of a caller-chosen
 * BaseEntityMessage subclass. readAll picks the SQL, using a full-table SELECT when none is given.
 * constructResult runs that SQL and walks the cursor, and buildObject creates each object by
 * reflection and copies the columns into it. The column names are the same ones
 * BaseEntityMessage.read uses. Errors are logged and show up as a null list instead of an
 * exception.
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

public class BaseEntityMessageManager implements IEntityManager<BaseEntityMessage> {
    private static final String TAG = BaseEntityMessageManager.class.getSimpleName();

    /**
     * Used when readAll gets a null query; it returns every row, unfiltered and unordered.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseEntityMessage.TABLE_NAME + " ";

    @Override
    public <T extends BaseEntityMessage> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase db) {

        List<T> retval = null;

        if (query == null) {
            query = DEFAULT_READ_QUERY;
        }

        try {
            if (!query.isEmpty()) {
                retval = constructResult(clazz, query, db);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Failed during ReadAll", ex);
        }

        return retval;
    }

    private <T extends BaseEntityMessage> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase db) {
        List<T> retval = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase dbToUse = db;
        try {
            if (dbToUse == null) {
                dbToUse = DBManager.getDefaultDatabase();
            }
            // A result with no rows gives an empty list, not null.
            cursor = dbToUse.rawQuery(query, null);
            while (cursor.moveToNext()) {
                retval.add(buildObject(clazz, cursor));
            }
        } catch (Exception ex) {
            // Errors are logged, and null is returned instead of the rows built before the failure.
            Log.e(TAG, "Error Creating CodeSet", ex);
            retval = null;
        } finally {
            if (cursor != null) cursor.close();
        }
        return retval;
    }

    private <T extends BaseEntityMessage> T buildObject(Class<T> clazz, Cursor cursor) {
        // clazz needs a no-argument constructor reachable by newInstance; if that fails the error
        // is logged and null is returned, and constructResult adds that null to the list. Cursor
        // errors are not caught here, so they abort the whole list in constructResult.
        T retval = null;
        try {
            retval = clazz.newInstance();

            retval.entityMessageId = cursor.getString(cursor.getColumnIndex(BaseEntityMessage.COLUMN_ENTITYMESSAGEID));
            retval.messageCd = cursor.getString(cursor.getColumnIndex(BaseEntityMessage.COLUMN_MESSAGECD));
            retval.entityId = cursor.getString(cursor.getColumnIndex(BaseEntityMessage.COLUMN_ENTITYID));
            retval.entityTypeCd = cursor.getString(cursor.getColumnIndex(BaseEntityMessage.COLUMN_ENTITYTYPECD));
            retval.isActive = cursor.getInt(cursor.getColumnIndex(BaseEntityMessage.COLUMN_ISACTIVE)) != 0;

            retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseEntityMessage.COLUMN_CREATEDDTTM)));
            retval.createdId = cursor.getString(cursor.getColumnIndex(BaseEntityMessage.COLUMN_CREATEDID));

            retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseEntityMessage.COLUMN_MODIFIEDDTTM)));
            retval.modifiedId = cursor.getString(cursor.getColumnIndex(BaseEntityMessage.COLUMN_MODIFIEDID));
            retval.rowHash = cursor.getString(cursor.getColumnIndex(BaseEntityMessage.COLUMN_ROWHASH));
            retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseEntityMessage.COLUMN_ROWHASHPROVIDERID));
            retval.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseEntityMessage.COLUMN_ISSYSTEMDEFINED)) != 0;

        } catch (IllegalAccessException ex) {
            Log.e(TAG, "Failed ot access class", ex);
        } catch (java.lang.InstantiationException iex) {
            Log.e(TAG, "Failed ot instantiate object", iex);
        }
        return retval;
    }
}
