/*
 * Loads EntityAction rows into instances of a subclass of BaseEntityAction that the caller names.
 * readAll settles which query to run, constructResult runs it on the given or default database and
 * walks the cursor, and buildObject fills one fresh instance per row, reading every column by
 * name. Failures are logged rather than thrown, so a caller sees null where an exception occurred.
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

public class BaseEntityActionManager implements IEntityManager<BaseEntityAction> {

    /* - - - - - Static Fields - - - - - */
    private static final String TAG = BaseEntityActionManager.class.getSimpleName();

    /**
     * Used when readAll gets a null query; it selects every column, which buildObject needs
     * because it looks each column up by name.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM EntityAction ";

    /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */

    public BaseEntityActionManager() { }

    /* - - - - - Implemented Methods - - - - - */

    @Override
    public <T extends BaseEntityAction> List<T> readAll(Class<T> type, String sqlQuery, SQLiteDatabase database) {
        List<T> retval = null;
        // A null query falls back to the default, but an empty string skips the read entirely, so
        // readAll returns null for it rather than an empty list.
        sqlQuery = sqlQuery != null ? sqlQuery : DEFAULT_READ_QUERY;
        try {
            if (!sqlQuery.isEmpty()) {
                retval = constructResult(type, sqlQuery, database);
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "Failed during ReadAll", ex);
        }
        // Null here means an empty query or a failure; a query that matches no rows gives an empty
        // list.
        return retval;
    }

    /* - - - - - Non-Public Methods - - - - - */

    private <T extends BaseEntityAction> List<T> constructResult(Class<T> type, String sqlQuery, SQLiteDatabase database) {
        List<T> retval = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = database != null ? database : DBManager.getDefaultDatabase();
            // No bind arguments are passed, so sqlQuery must be complete SQL with any values
            // already in its text.
            cursor = database.rawQuery(sqlQuery, null);
            // An exception while stepping ends the loop and is logged, and null is returned instead
            // of the rows already built. The cursor is closed either way.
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

    private <T extends BaseEntityAction> T buildObject(Class<T> type, Cursor cursor) {
        try {
            // The type needs a no-argument constructor that newInstance can reach; if it has none,
            // the exception is logged and null is returned, which constructResult adds to the list
            // as a null element. Any other exception, such as one from a column lookup, propagates
            // and makes constructResult return null for the whole read.
            BaseEntityAction retval = type.newInstance();
            retval.entityActionId = cursor.getString(cursor.getColumnIndex("entity_action_id"));
            retval.entityTypeCd = cursor.getString(cursor.getColumnIndex("entity_type_cd"));
            retval.entityId = cursor.getString(cursor.getColumnIndex("entity_id"));
            retval.name = cursor.getString(cursor.getColumnIndex("name"));
            retval.eventCd = cursor.getString(cursor.getColumnIndex("event_cd"));
            retval.eventArgument = cursor.getString(cursor.getColumnIndex("event_argument"));
            retval.actionCd = cursor.getString(cursor.getColumnIndex("action_cd"));
            retval.targetEntityTypeCd = cursor.getString(cursor.getColumnIndex("target_entity_type_cd"));
            retval.targetEntityId = cursor.getString(cursor.getColumnIndex("target_entity_id"));
            retval.sequence = cursor.getLong(cursor.getColumnIndex("sequence"));
            // Stored flags become booleans by testing for nonzero, so 1 gives true and 0 gives
            // false.
            retval.isActive = (cursor.getInt(cursor.getColumnIndex("active_ind")) != 0);
            // Timestamp columns hold ISO 8601 text that DateHelper turns into Date values.
            retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            retval.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            retval.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            retval.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            retval.isSystemDefined = cursor.getInt((cursor.getColumnIndex("system_defined_ind"))) != 0;
            // The unchecked cast holds because the instance was created from type itself.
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
