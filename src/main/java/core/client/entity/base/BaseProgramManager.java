/*
 * Loads Program rows into BaseProgram objects, or into objects of a subclass chosen by the caller.
 * readAll picks the query, constructResult runs it and walks the cursor, and buildObject creates
 * one instance per row by reflection and copies the columns in by name. Failures are logged rather
 * than thrown, and each stage reports them by returning null.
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

/**
 * Class BaseProgramManager implements the management functions and other database interaction methods
 */
public class BaseProgramManager implements IEntityManager<BaseProgram> {
    /**
     * Used when readAll is given a null query; it selects every row of the Program table.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseProgram.TABLE_NAME + " ";
    private static final String TAG = BaseProgramManager.class.getSimpleName();

    @Override
    public <T extends BaseProgram> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = null;
        // A null query means all rows, while an empty query returns null without touching the
        // database. A custom query must return the Program column names, because buildObject looks
        // up each one by name.
        query = (query == null) ? DEFAULT_READ_QUERY : query;
        try {
            if (!query.isEmpty()) {
                retval = constructResult(clazz, query, transactionDatabase);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }
        return retval;
    }

    /**
     * Collects rows until the cursor is exhausted. If an exception occurs, null is returned instead
     * of the rows built so far, and the cursor is still closed.
     */
    private <T extends BaseProgram> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<T>();
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;
        try {
            database = (database == null) ? DBManager.getDefaultDatabase() : database;
            // No bind arguments are passed, so any values have to be written into the query text
            // itself.
            cursor = database.rawQuery(query, null);
            // moveToNext starts from before the first row, so it visits every row; an empty result
            // gives an empty list, not null.
            while (cursor.moveToNext()) {
                retval.add(buildObject(clazz, cursor));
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

    private <T extends BaseProgram> T buildObject(Class<T> clazz, Cursor cursor) {
        T program;
        try {
            // clazz needs an accessible no-argument constructor. For BaseProgram that constructor
            // sets default values, which the column reads below then overwrite.
            program = clazz.newInstance();
            program.programId = cursor.getString(cursor.getColumnIndex(BaseProgram.COLUMN_PROGRAMID));
            program.programTypeCd = cursor.getString(cursor.getColumnIndex(BaseProgram.COLUMN_PROGRAMTYPECD));
            program.name = cursor.getString(cursor.getColumnIndex(BaseProgram.COLUMN_NAME));
            program.description = cursor.getString(cursor.getColumnIndex(BaseProgram.COLUMN_DESCRIPTION));
            program.isActive = cursor.getInt(cursor.getColumnIndex(BaseProgram.COLUMN_ISACTIVE)) != 0;
            program.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseProgram.COLUMN_CREATEDDTTM)));
            program.createdId = cursor.getString(cursor.getColumnIndex(BaseProgram.COLUMN_CREATEDID));
            program.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseProgram.COLUMN_MODIFIEDDTTM)));
            program.modifiedId = cursor.getString(cursor.getColumnIndex(BaseProgram.COLUMN_MODIFIEDID));
            program.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseProgram.COLUMN_ISSYSTEMDEFINED)) != 0;
            program.rowHash = cursor.getString(cursor.getColumnIndex(BaseProgram.COLUMN_ROWHASH));
            program.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseProgram.COLUMN_ROWHASHPROVIDERID));
            return program;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed ot access class", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }
        // A reflection failure returns null, and constructResult adds that null to the list as an
        // element. Other exceptions from the cursor reach constructResult and make the whole
        // result null.
        return null;
    }

}
