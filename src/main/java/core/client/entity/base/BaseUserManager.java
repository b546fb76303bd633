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
 * Manager class to obtain BaseUser objects from the database
 */
public class BaseUserManager implements IEntityManager<BaseUser> {

    @SuppressWarnings("unused")
    private static final String TAG = BaseUserManager.class.getSimpleName();

    /**
     * The table name is written literally here, so it must match the User table's name.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM User ";

    /**
     * Obtain the User objects from the database using the query the user provided.
     * @param clazz Class object to utilize as the source object
     * @param additionalClause full query to run, or null for the default query
     * @param transactionDatabase database to use in the transaction.
     * @return A list a User objects
     */
    @Override
    public <T extends BaseUser> List<T> readAll(Class<T> clazz, String additionalClause, SQLiteDatabase transactionDatabase) {

        List<T> retval = null;
        String query = DEFAULT_READ_QUERY;
        // additionalClause replaces the whole query rather than being appended to it. For example,
        // passing "SELECT * FROM User WHERE active_ind = 1" runs exactly that text.
        if (additionalClause != null) {
            query = additionalClause;
        }
        try {
            // An empty string yields null rather than an empty list, while null falls back to the
            // default query.
            if(!query.isEmpty()) {
                retval = constructResult(clazz, query , transactionDatabase);
            }
        }
        catch (Exception exception){
            Log.e(TAG, "Failed during ReadAll", exception);
        }
        return retval;
    }

    /**
     * Construct the Model objects from a query
     * @param clazz Class object to utilize as the source object
     * @param query Query to execute against the manager
     * @param transactionDatabase database handle to use for the transaction.
     * @return A list a User objects from the provided query
     */
    private <T extends BaseUser> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<>();
        SQLiteDatabase database = transactionDatabase;
        Cursor c = null;
        try {
            if (database == null) {
                // get a default database instance
                database = DBManager.getDefaultDatabase();
            }

            // No bind arguments are passed, so any values must already be written into the query
            // text.
            c = database.rawQuery(query, null);
            while (c.moveToNext()) {
                // buildObject returns null when clazz cannot be instantiated, and that null is
                // still added to the list.
                T item = buildObject(clazz, c);
                retval.add(item);
            }
        } catch (Exception ex) {
            // If a failure happens partway through the scan, null is returned instead of the rows
            // built so far.
            Log.e(TAG, "Error Creating CodeSet", ex);
            retval = null;
        } finally {
            if (c != null) c.close();
        }
        return  retval;
    }

    /**
     * Build a User object from a cursor
     * @param clazz Class object to utilize as the constructor.
     * @param c the cursor to build from
     * @return an object of type User with the information
     */
    private <T extends BaseUser> T buildObject(Class<T> clazz, Cursor c) {
        try {
            // clazz needs an accessible no-argument constructor.
            T item = clazz.newInstance();
            // Columns are read by name, so a custom query may list them in any order but should
            // return all of them.
            item.userId = c.getString(c.getColumnIndex("user_id"));
            item.participantId = c.getString(c.getColumnIndex("participant_id"));
            item.authenticationProviderId = c.getString(c.getColumnIndex("authentication_provider_id"));
            item.username = c.getString(c.getColumnIndex("username"));
            item.password = c.getString(c.getColumnIndex("password"));
            // For each indicator column, any nonzero stored value counts as true.
            item.isPasswordChangeRequired = (c.getInt(c.getColumnIndex("password_change_required_ind")) != 0);
            item.isAttested = (c.getInt(c.getColumnIndex("attested_ind")) != 0);
            // Date columns are parsed from ISO 8601 text.
            item.lastLoginDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex("last_login_dt_tm")));
            // The count is read as a long from the stored integer.
            item.failedLoginCount = c.getLong(c.getColumnIndex("failed_login_count"));
            item.timeZone = c.getString(c.getColumnIndex("time_zone"));
            item.cultureId = c.getString(c.getColumnIndex("culture_id"));
            item.nomenclatureId = c.getString(c.getColumnIndex("nomenclature_id"));
            item.userStatusCd = c.getString(c.getColumnIndex("user_status_cd"));
            item.isSystemDefined = (c.getInt(c.getColumnIndex("system_defined_ind")) != 0);
            item.lastPasswordChangeDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex("last_password_change_dt_tm")));
            item.isActive = (c.getInt(c.getColumnIndex("active_ind")) != 0);
            item.createdDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex("created_dt_tm")));
            item.createdId = c.getString(c.getColumnIndex("created_id"));
            item.modifiedDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex("modified_dt_tm")));
            item.modifiedId = c.getString(c.getColumnIndex("modified_id"));
            item.languageCd = c.getString(c.getColumnIndex("language_cd"));
            item.rowHash = c.getString(c.getColumnIndex("row_hash"));
            item.rowHashProviderId = c.getString(c.getColumnIndex("row_hash_provider_id"));
            return item;
        } catch (IllegalAccessException ex) {
            Log.e(TAG, "Failed ot access class", ex);
        } catch (InstantiationException ex) {
            Log.e(TAG, "Failed ot instantiate object", ex);
        }
        return null;
    }


}
