/*
 * Loads lists of DatabaseScript rows as instances of any subclass of BaseDatabaseScript. readAll
 * picks the SQL, falling back to a select of the whole table when the query is null.
 * constructResult runs the query on the given or default database and walks the cursor.
 * buildObject creates each element by reflection and copies the columns into its public fields.
 * Failures are logged and reported as a null list rather than thrown.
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
 * 
 * Reads DatabaseScript entries from the local database
 * 
 */
public class BaseDatabaseScriptManager implements IEntityManager<BaseDatabaseScript> {
    private static final String TAG = BaseDatabaseScriptManager.class.getSimpleName();
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM DatabaseScript ";

    @Override
    public <T extends BaseDatabaseScript> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        //Load default query
        if(query == null) {
            // Null reads every row, but an empty string skips the database and returns null, so
            // callers must tell a null result from an empty list.
            query = DEFAULT_READ_QUERY;
            }

        List<T> retval = null;
		try {
			if(!query.isEmpty()) {
                retval = constructResult(clazz, query, transactionDatabase);
				}
            } catch (Exception e) {
                Log.e(TAG, "Failed during ReadAll", e);
				}
        return retval;
		}

    /**
     * Read all matching entries 
     */
    private <T extends BaseDatabaseScript> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) 
    {
        // Returns an empty list when nothing matches. If any row fails, the partial list is
        // dropped and null is returned. The query runs exactly as given with no bound arguments,
        // so any values must already be in the SQL text.
        List<T> retval = new ArrayList<T>();

        Cursor cursor = null;
        SQLiteDatabase database = transactionDatabase;
        try 
        {
				if (database == null) {
					database = DBManager.getDefaultDatabase();
				}
            cursor = database.rawQuery(query, null);

            T object;
            //loop through db
            while (cursor.moveToNext()) {
                // buildObject returns null when reflection fails, and that null is still added to
                // the list.
                object = buildObject(clazz, cursor);
                retval.add(object);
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

    private <T extends BaseDatabaseScript> T buildObject(Class<T> clazz, Cursor cursor) 
    {
        try {
            // Needs an accessible no-argument constructor on clazz; the row values then overwrite
            // whatever that constructor preset, such as createdDtTm.
            T retval = clazz.newInstance();
            
            // Columns are looked up by the names on BaseDatabaseScript, so a custom query must
            // return all of them, as SELECT * does. This mapping mirrors BaseDatabaseScript.read,
            // and the two must change together.
            retval.databaseScriptId = cursor.getString(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_DATABASESCRIPTID));
            retval.databaseId = cursor.getString(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_DATABASEID));
            retval.name = cursor.getString(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_NAME));
            retval.sequence = cursor.getLong(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_SEQUENCE));
            retval.sqlDocumentId = cursor.getString(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_SQLDOCUMENTID));
            retval.isActive = cursor.getInt(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_ISACTIVE)) == 0 ? false : true;
            retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_CREATEDDTTM)));
            retval.createdId = cursor.getString(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_CREATEDID));
            retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_MODIFIEDDTTM)));
            retval.modifiedId = cursor.getString(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_MODIFIEDID));
            retval.rowHash = cursor.getString(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_ROWHASH));
            retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_ROWHASHPROVIDERID));
            retval.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseDatabaseScript.COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;

            return retval;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed ot access class", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }
        return null;
		}
}
