/*
 * Reads EntityShareableContent rows into BaseEntityShareableContent objects, or objects of a
 * subclass the caller names. readAll picks the SQL, and constructResult runs it on the caller's
 * database or the default one. buildObject fills one new instance per row using the column
 * constants of BaseEntityShareableContent, which keeps it aligned with the columns that class's
 * save writes. No state is kept between calls.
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

public class BaseEntityShareableContentManager implements IEntityManager<BaseEntityShareableContent> {

    //region Static Fields

    private static final String TAG = BaseEntityShareableContentManager.class.getSimpleName();

    //endregion

    //region Readall

    private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseEntityShareableContent.TABLE_NAME + " ";

    /**
     * A null query reads the whole table. An empty query runs nothing and returns null instead of
     * a list. Database errors are caught inside constructResult, which then returns null; otherwise
     * a non-empty query returns a list, possibly empty.
     */
    @Override
    public <T extends BaseEntityShareableContent> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        if(query == null) {
            query = DEFAULT_READ_QUERY;
        }
        List<T> retval = null;
        try {
            if(!query.isEmpty()) {
                retval = constructResult(clazz, query, transactionDatabase);
            }
        } catch (Exception e) {
            Log.e(TAG,"Failed during ReadAll",e);
        }
        return retval;
    }

    //endregion Readall

    //region Construct Result

    private <T extends BaseEntityShareableContent> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        // An exception while stepping the cursor ends the loop, and null is returned instead of
        // the rows built before it. The cursor is closed either way.
        List<T> retval = new ArrayList<>();
        // Passing the caller's database keeps the read on that transaction's connection; null
        // falls back to DBManager's default database.
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;
        try {
            if(database == null) {
                database = DBManager.getDefaultDatabase();
            }
            // The query runs with no bind arguments, so any values must appear in its text and it
            // must contain no ? placeholders.
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                // A null from buildObject is added as an element, so the list can hold nulls while
                // its size still matches the number of rows.
                retval.add(buildObject(clazz,cursor));
            }
        } catch (Exception e) {
            Log.e(TAG,"Error Creating CodeSet",e);
            retval = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retval;
    }

    @SuppressWarnings("UnusedAssignment")
    private <T extends BaseEntityShareableContent> T buildObject(Class<T> clazz, Cursor cursor) {
        BaseEntityShareableContent retval = null;
        try {
            String colval;
            // Requires an accessible no-argument constructor on clazz; if instantiation fails, the
            // error is logged and the method returns null.
            retval = clazz.newInstance();
            colval = cursor.getString(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_ENTITYSHAREABLECONTENTID));
            retval.entityShareableContentId = colval;
            colval = cursor.getString(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_ENTITYTYPECD));
            retval.entityTypeCd = colval;
            colval = cursor.getString(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_ENTITYID));
            retval.entityId = colval;
            colval = cursor.getString(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_SHAREABLECONTENTID));
            retval.shareableContentId = colval;
            // Version columns are read straight into long fields, although save stored them as
            // decimal text.
            retval.minimumVersion = cursor.getLong(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_MINIMUMVERSION));
            retval.maximumVersion = cursor.getLong(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_MAXIMUMVERSION));
            // Any nonzero active_ind reads as true, which matches the 1 or 0 that save writes.
            retval.isActive = cursor.getInt(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_ISACTIVE)) != 0;
            // Only reflection exceptions are caught in this method; an exception from a cursor
            // read or a date parse propagates to constructResult, which drops the whole list and
            // returns null.
            colval = cursor.getString(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_CREATEDDTTM));
            retval.createdDtTm = DateHelper.parseISO8601(colval);
            colval = cursor.getString(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_CREATEDID));
            retval.createdId = colval;
            colval = cursor.getString(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_MODIFIEDDTTM));
            retval.modifiedDtTm = DateHelper.parseISO8601(colval);
            colval = cursor.getString(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_MODIFIEDID));
            retval.modifiedId = colval;
            colval = cursor.getString(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_ROWHASH));
            retval.rowHash = colval;
            colval = cursor.getString(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_ROWHASHPROVIDERID));
            retval.rowHashProviderId = colval;
            retval.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseEntityShareableContent.COLUMN_ISSYSTEMDEFINED)) != 0;
        } catch (IllegalAccessException iae) {
            Log.e(TAG,"Failed ot access class",iae);
        } catch (InstantiationException ie) {
            Log.e(TAG,"Failed ot instantiate object",ie);
        }
        // The cast is unchecked but holds, since retval is either null or an instance of clazz.
        return (T)retval;
    }

    //endregion Construct Result

}
