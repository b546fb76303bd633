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
 * Reads ApplicationUser rows into instances of a caller-chosen subclass, using the default
 * database when none is given.
 */
@SuppressWarnings("unused")
public class BaseApplicationUserManager implements IEntityManager<BaseApplicationUser> {
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM ApplicationUser ";

    private static final String TAG = BaseApplicationUserManager.class.getSimpleName();

    /**
     *
     * Reads a list of ApplicationUser objects from the database using the supplied Select statement
     * If no Select statement is provided then a default read of ApplicationUser is executed
     *
     * @param query                 - The Select statement to use in this retrieval
     * @param transactionDatabase   - Database object to use in this read , if null it will use the default database
     * @return List<ApplicationUser>
     */
    @Override
    public <T extends BaseApplicationUser> List<T> readAll(Class<T> cls, String query, SQLiteDatabase transactionDatabase) {
        // A null query reads the whole table; an empty string skips the read and returns null.
        if (query == null)
            query = DEFAULT_READ_QUERY;

        List<T> retval = null;

        try {
            if (!query.isEmpty())
                retval = constructResult(cls, query, transactionDatabase);
        }
        catch (Exception ex) {
            // Errors are logged and swallowed, so null is a possible result.
            Log.e(TAG, "Failed during ReadAll", ex);
        }

        return retval;
    }

    private <T extends BaseApplicationUser> List<T> constructResult(Class<T> cls, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<>();
        Cursor cursor = null;

        try {
            if (transactionDatabase == null)
                transactionDatabase = DBManager.getDefaultDatabase();

            // The query runs with no bind arguments and must be complete SQL.
            cursor = transactionDatabase.rawQuery(query, null);

            // A failure on one row stops the loop, and null is returned instead of earlier rows.
            while (cursor.moveToNext()) {
                T obj = buildObject(cls, cursor);
                retval.add(obj);
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "Error Creating CodeSet", ex);
            retval = null;
        }
        finally {
            // The cursor is closed on every path, even when rawQuery itself failed.
            if (cursor != null)
                cursor.close();
        }

        return retval;
    }

    private <T extends BaseApplicationUser> T buildObject(Class<T> cls, Cursor obj) {
        T codeSet = null;
        try {
            // The subclass needs an accessible no-argument constructor; if it has none, null is
            // returned and added to the list.
            codeSet = cls.newInstance();
            codeSet.applicationUserId  = obj.getString(obj.getColumnIndex("application_user_id"));
            codeSet.applicationId = obj.getString(obj.getColumnIndex("application_id"));
            codeSet.userId = obj.getString(obj.getColumnIndex("user_id"));

            // Any nonzero stored value reads as true.
            codeSet.isActive = obj.getInt(obj.getColumnIndex("active_ind")) != 0;

            // Dates are parsed from the ISO 8601 text that BaseApplicationUser.save writes.
            codeSet.createdDtTm = DateHelper.parseISO8601(obj.getString(obj.getColumnIndex("created_dt_tm")));
            codeSet.createdId = obj.getString(obj.getColumnIndex("created_id"));
            codeSet.modifiedDtTm = DateHelper.parseISO8601(obj.getString(obj.getColumnIndex("modified_dt_tm")));
            codeSet.modifiedId = obj.getString(obj.getColumnIndex("modified_id"));
            codeSet.rowHash = obj.getString(obj.getColumnIndex("row_hash"));
            codeSet.rowHashProviderId = obj.getString(obj.getColumnIndex("row_hash_provider_id"));
            codeSet.isSystemDefined = obj.getInt(obj.getColumnIndex("system_defined_ind")) != 0;

            return codeSet;
        } catch (IllegalAccessException ie) {
            Log.e(TAG, "Failed ot access class", ie);
        } catch (InstantiationException ia) {
            Log.e(TAG, "Failed ot instantiate object", ia);
        }

        // Reached only when instantiation failed, so this is always null.
        return codeSet;
    }
}
