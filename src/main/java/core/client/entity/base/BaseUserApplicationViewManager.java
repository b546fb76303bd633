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
 * Manager class to obtain BaseUserApplicationView objects from the database
 */
public class BaseUserApplicationViewManager implements IEntityManager<BaseUserApplicationView> {

    @SuppressWarnings("unused")
    private static final String TAG = BaseUserApplicationViewManager.class.getSimpleName();

    /**
     * Used only when readAll receives a null clause.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM "+ BaseUserApplicationView.TABLE_NAME +" ";

    /**
     * Obtain the UserApplicationView objects from the database using the query the user provided.
     * @param clazz Class object to utilize as the source object
     * @param additionalClause full query to run, or null for the default query
     * @param transactionDatabase database to use in the transaction.
     * @return A list a UserApplicationView objects
     */
    @Override
    public <T extends BaseUserApplicationView> List<T> readAll(Class<T> clazz, String additionalClause, SQLiteDatabase transactionDatabase) {

        List<T> retval = null;
        String query = DEFAULT_READ_QUERY;
        // additionalClause replaces the whole query rather than being appended to it. For example,
        // passing "SELECT * FROM UserApplicationView WHERE active_ind = 1" runs exactly that text.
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
     * @return A list a UserApplicationView objects from the provided query
     */
    private <T extends BaseUserApplicationView> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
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
            // If a failure happens partway through the scan, null is returned rather than a
            // partial list, matching the failure result of readAll.
            Log.e(TAG, "Error Creating CodeSet", ex);
            retval = null;
        } finally {
            if (c != null) c.close();
        }
        return  retval;
    }

    /**
     * Build a UserApplicationView object from a cursor
     * @param clazz Class object to utilize as the constructor.
     * @param c the cursor to build from
     * @return an object of type UserApplicationView with the information
     */
    private <T extends BaseUserApplicationView> T buildObject(Class<T> clazz, Cursor c) {
        try {
            // clazz needs an accessible no-argument constructor.
            T item = clazz.newInstance();
            item.userApplicationViewId = c.getString(c.getColumnIndex(BaseUserApplicationView.COLUMN_USERAPPLICATIONVIEWID));
            item.userId = c.getString(c.getColumnIndex(BaseUserApplicationView.COLUMN_USERID));
            item.applicationViewId = c.getString(c.getColumnIndex(BaseUserApplicationView.COLUMN_APPLICATIONVIEWID));
            item.pluginPresentationId = c.getString(c.getColumnIndex(BaseUserApplicationView.COLUMN_PLUGINPRESENTATIONID));
            // Any nonzero stored value counts as true.
            item.isActive = (c.getInt(c.getColumnIndex(BaseUserApplicationView.COLUMN_ISACTIVE)) != 0);
            item.createdDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex(BaseUserApplicationView.COLUMN_CREATEDDTTM)));
            item.createdId = c.getString(c.getColumnIndex(BaseUserApplicationView.COLUMN_CREATEDID));
            item.modifiedDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex(BaseUserApplicationView.COLUMN_MODIFIEDDTTM)));
            item.modifiedId = c.getString(c.getColumnIndex(BaseUserApplicationView.COLUMN_MODIFIEDID));
            item.rowHash = c.getString(c.getColumnIndex(BaseUserApplicationView.COLUMN_ROWHASH));
            item.rowHashProviderId = c.getString(c.getColumnIndex(BaseUserApplicationView.COLUMN_ROWHASHPROVIDERID));
            item.isSystemDefined = (c.getInt(c.getColumnIndex(BaseUserApplicationView.COLUMN_ISSYSTEMDEFINED)) != 0);
            return item;
        } catch (IllegalAccessException ex) {
            Log.e(TAG, "Failed ot access class", ex);
        } catch (InstantiationException ex) {
            Log.e(TAG, "Failed ot instantiate object", ex);
        }
        return null;
    }


}
