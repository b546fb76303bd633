/*
 * Loads License rows into new instances of a BaseLicense subclass chosen by the caller. readAll
 * swaps in a whole-table select when query is null and hands the query to constructResult, which
 * runs it on the given or default database and calls buildObject once per cursor row. buildObject
 * creates the instance through reflection and copies each column into its public fields by name.
 * Failures come back as null values rather than exceptions.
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

public class BaseLicenseManager implements IEntityManager<BaseLicense> {
    private static final String TAG = BaseLicenseManager.class.getSimpleName();

    /**
     * Used when readAll receives a null query, selecting every License row.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseLicense.TABLE_NAME + " ";

    @Override
    public <T extends BaseLicense> List<T> readAll(Class<T> objClass, String query, SQLiteDatabase transactionDatabase) {
        if (query == null)
            query = DEFAULT_READ_QUERY;

        List<T> retval = null;
        try {
            // An empty string is never run: retval stays null, so the caller gets null rather than
            // an empty list.
            if (!query.isEmpty()) {
                retval = constructResult(objClass, query, transactionDatabase);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }

        return retval;
    }

    private <T extends BaseLicense> List<T> constructResult(Class<T> objClass, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<T>();
        Cursor cursor = null;
        SQLiteDatabase mDatabase = transactionDatabase;

        try {
            if (mDatabase == null)
                mDatabase = DBManager.getDefaultDatabase();

            // Runs with no bind arguments, so any values must already be embedded and
            // quote-escaped in the SQL text, as BaseLicense's lazy loader does.
            cursor = mDatabase.rawQuery(query, null);
            while (cursor.moveToNext()) {
                T newObj = this.buildObject(objClass, cursor);
                retval.add(newObj);
            }
        } catch (Exception e) {
            // On an error null is returned instead of the rows built so far.
            Log.e(TAG, "Error Creating CodeSet", e);
            retval = null;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return retval;
    }

    private <T extends BaseLicense> T buildObject(Class<T> objClass, Cursor record) {
        T newObject = null;
        try {
            // Needs an accessible no-argument constructor; the defaults it sets, such as
            // createdDtTm, are then overwritten with the row's values.
            newObject = objClass.newInstance();
            newObject.licenseId = record.getString(record.getColumnIndex(BaseLicense.COLUMN_LICENSEID));
            newObject.participantId = record.getString(record.getColumnIndex(BaseLicense.COLUMN_PARTICIPANTID));
            newObject.licenseTypeCd = record.getString(record.getColumnIndex(BaseLicense.COLUMN_LICENSETYPECD));
            newObject.licenseNumber = record.getString(record.getColumnIndex(BaseLicense.COLUMN_LICENSENUMBER));
            newObject.isPrimary = record.getInt(record.getColumnIndex(BaseLicense.COLUMN_ISPRIMARY)) != 0;
            newObject.isActive = record.getInt(record.getColumnIndex(BaseLicense.COLUMN_ISACTIVE)) != 0;
            newObject.createdDtTm = (DateHelper.parseISO8601(record.getString(record.getColumnIndex(BaseLicense.COLUMN_CREATEDDTTM))));
            newObject.createdId = record.getString(record.getColumnIndex(BaseLicense.COLUMN_CREATEDID));
            newObject.modifiedDtTm = (DateHelper.parseISO8601(record.getString(record.getColumnIndex(BaseLicense.COLUMN_MODIFIEDDTTM))));
            newObject.modifiedId = record.getString(record.getColumnIndex(BaseLicense.COLUMN_MODIFIEDID));
            newObject.rowHash = record.getString(record.getColumnIndex(BaseLicense.COLUMN_ROWHASH));
            newObject.rowHashProviderId = record.getString(record.getColumnIndex(BaseLicense.COLUMN_ROWHASHPROVIDERID));
            newObject.isSystemDefined = record.getInt(record.getColumnIndex(BaseLicense.COLUMN_ISSYSTEMDEFINED)) != 0;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed ot access class", e);
            // A null is returned here, and constructResult adds it to the list as it is, so the
            // list can hold null entries.
            return null;
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
            return null;
        }

        return newObject;
    }
}
