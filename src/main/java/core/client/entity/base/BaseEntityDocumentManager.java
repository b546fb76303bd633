/*
 * Loads EntityDocument rows into instances of a subclass of BaseEntityDocument that the caller
 * names, reading each column by the name constants BaseEntityDocument declares. readAll picks the
 * query, constructResult runs it on the given or default database and walks the cursor, and
 * buildObject fills one new instance per row. Errors are logged and turned into null results
 * rather than thrown.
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

public class BaseEntityDocumentManager implements IEntityManager<BaseEntityDocument> {

    /* - - - - - Static Fields - - - - - */
    private static final String TAG = BaseEntityDocumentManager.class.getSimpleName();

    /**
     * Used when readAll gets a null query; it selects every column of the table that
     * BaseEntityDocument writes to.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseEntityDocument.TABLE_NAME + " ";

    /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */

    public BaseEntityDocumentManager() { }

    /* - - - - - Implemented Methods - - - - - */

    @Override
    public <T extends BaseEntityDocument> List<T> readAll(Class<T> type, String sqlQuery, SQLiteDatabase database) {
        List<T> retval = null;
        // Null falls back to the default query, while an empty string skips the read, so readAll
        // returns null for it instead of an empty list.
        sqlQuery = sqlQuery != null ? sqlQuery : DEFAULT_READ_QUERY;
        try {
            if (!sqlQuery.isEmpty()) {
                retval = constructResult(type, sqlQuery, database);
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "Failed during ReadAll", ex);
        }
        return retval;
    }

    /* - - - - - Non-Public Methods - - - - - */

    private <T extends BaseEntityDocument> List<T> constructResult(Class<T> type, String sqlQuery, SQLiteDatabase database) {
        List<T> retval = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = database != null ? database : DBManager.getDefaultDatabase();
            // No bind arguments are given, so any values must already be in the query text.
            cursor = database.rawQuery(sqlQuery, null);
            // An exception while stepping ends the loop and is logged, and null is returned instead
            // of the objects already built. The cursor is closed either way.
            while (cursor.moveToNext()) {
                retval.add(buildObject(type, cursor));
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "Error Creating CodeSet", ex);
            retval = null;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retval;
    }

    private <T extends BaseEntityDocument> T buildObject(Class<T> type, Cursor cursor) {
        try {
            // Needs a reachable no-argument constructor; otherwise the exception is logged and
            // null is returned, which constructResult stores as a null element. Other exceptions
            // here propagate and make constructResult return null.
            BaseEntityDocument retval = type.newInstance();
            retval.entityDocumentId = cursor.getString(cursor.getColumnIndex(BaseEntityDocument.COLUMN_ENTITYDOCUMENTID));
            retval.entityId = cursor.getString(cursor.getColumnIndex(BaseEntityDocument.COLUMN_ENTITYID));
            retval.entityTypeCd = cursor.getString(cursor.getColumnIndex(BaseEntityDocument.COLUMN_ENTITYTYPECD));
            retval.documentId = cursor.getString(cursor.getColumnIndex(BaseEntityDocument.COLUMN_DOCUMENTID));
            // Flags are true for any nonzero value, matching the 1 or 0 that
            // BaseEntityDocument.save writes.
            retval.isActive = cursor.getInt(cursor.getColumnIndex(BaseEntityDocument.COLUMN_ISACTIVE)) != 0;
            // ISO 8601 text from created_dt_tm and modified_dt_tm is turned into Date values by
            // DateHelper.
            retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseEntityDocument.COLUMN_CREATEDDTTM)));
            retval.createdId = cursor.getString(cursor.getColumnIndex(BaseEntityDocument.COLUMN_CREATEDID));
            retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseEntityDocument.COLUMN_MODIFIEDDTTM)));
            retval.modifiedId = cursor.getString(cursor.getColumnIndex(BaseEntityDocument.COLUMN_MODIFIEDID));
            retval.rowHash = cursor.getString(cursor.getColumnIndex(BaseEntityDocument.COLUMN_ROWHASH));
            retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseEntityDocument.COLUMN_ROWHASHPROVIDERID));
            retval.isSystemDefined = cursor.getInt((cursor.getColumnIndex(BaseEntityDocument.COLUMN_ISSYSTEMDEFINED))) != 0;
            return (T)retval;
        }
        catch (IllegalAccessException e) {
            Log.e(TAG, "Failed ot access class", e);
        }
        catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }
        return null;
    }

}
