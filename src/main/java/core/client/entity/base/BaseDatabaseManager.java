/*
 * Reads rows of the Database table into BaseDatabase objects or a subclass of it. readAll settles
 * which query to run and hands it to constructResult. constructResult opens a cursor on the given
 * or default database and calls buildObject once per row. buildObject creates each object by
 * reflection and copies every column into its public fields. Failures are logged, not thrown, and
 * show up to the caller as null results.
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

public class BaseDatabaseManager implements IEntityManager<BaseDatabase>
{
    private static final String TAG = BaseDatabaseManager.class.getSimpleName();
    /**
     * Used when readAll gets a null query, which reads every row of the Database table.
     */
    private final static String DEFAULT_READ_QUERY = "SELECT * FROM Database ";

    @Override
    public <T extends BaseDatabase> List<T> readAll(Class<T> c, String query, SQLiteDatabase transactionDatabase)
    {
        if (query == null)
        {
            query = DEFAULT_READ_QUERY;
        }

        List<T> retval = null;
        try
        {
            // An empty query skips the read and returns null. A null query has already been
            // swapped for DEFAULT_READ_QUERY, so it still reads.
            if (!query.isEmpty())
            {
                // The query text runs as given, with no bind arguments, so the caller must already
                // have quoted any values it contains.
                retval = constructResult(c, query, transactionDatabase);
            }
        }
        catch (Exception exception)
        {
            Log.e(TAG, "Failed during ReadAll", exception);
        }
        return retval;
    }


    private <T extends BaseDatabase> List<T> constructResult(Class<T> c, String query, SQLiteDatabase transactionDatabase)
    {
        List<T> retval = new ArrayList<T>();

        Cursor cursor = null;
        SQLiteDatabase database = transactionDatabase;
        try
        {
            // A null transactionDatabase falls back to DBManager's default database, as read,
            // delete and save do in BaseDatabase.
            if (database == null)
            {
                database = DBManager.getDefaultDatabase();
            }

            cursor = database.rawQuery(query, null);
            // If an error occurs part way through, null is returned instead of the rows built so
            // far.
            while (cursor.moveToNext())
            {
                // Each row yields one list element, in cursor order.
                retval.add(buildObject(c, cursor));
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error Creating CodeSet", e);
            retval = null;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return retval;
    }

    private <T extends BaseDatabase> T buildObject(Class<T> c, Cursor cursor)
    {
        try
        {
            // The class c must have an accessible no-argument constructor. If newInstance fails,
            // the error is logged and null is returned, and constructResult adds that null to its
            // list.
            T object = c.newInstance();
            // Columns are found by name, so their order in the SELECT does not matter. The two
            // indicator columns map any nonzero integer to true.
            object.databaseId = cursor.getString(cursor.getColumnIndex("database_id"));
            object.entityId = cursor.getString(cursor.getColumnIndex("entity_id"));
            object.entityTypeCd = cursor.getString(cursor.getColumnIndex("entity_type_cd"));
            object.name = cursor.getString(cursor.getColumnIndex("name"));
            object.version = cursor.getLong(cursor.getColumnIndex("version"));
            object.serverName = cursor.getString(cursor.getColumnIndex("server_name"));
            object.username = cursor.getString(cursor.getColumnIndex("username"));
            object.password = cursor.getString(cursor.getColumnIndex("password"));
            object.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
            object.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            object.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            object.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            object.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            object.sqlObjectId = cursor.getLong(cursor.getColumnIndex("sql_object_id"));
            object.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            object.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            object.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;
            object.buildVersion = cursor.getString(cursor.getColumnIndex("build_version"));

            return object;

        }
        catch (IllegalAccessException exception)
        {
            Log.e(TAG, "Failed ot access class", exception );
        }
        catch (InstantiationException exception)
        {
            Log.e(TAG, "Failed ot instantiate object", exception );
        }

        return null;
    }
}
