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
 * Reads NomenclatureCulture rows into instances of a caller-supplied subclass of
 * BaseNomenclatureCulture.
 */
public class BaseNomenclatureCultureManager implements IEntityManager<BaseNomenclatureCulture>
{
    private static final String TAG = BaseNomenclatureCultureManager.class.getSimpleName();
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM NomenclatureCulture ";

    /**
     * Returns a list of all the culture objects returned by the query provided
     * @param readClass The type of culture object to be created
     * @param additionalFilters Full SQLite query; the default query is used when null
     * @param transactionDatabase Database in the case of a transaction
     * @return List of all culture object meeting criteria
     */
	@Override
	public <T extends BaseNomenclatureCulture> List<T> readAll(Class<T> readClass, String additionalFilters, SQLiteDatabase transactionDatabase)
	{
		// Construct the query
		String stmt = additionalFilters != null ? additionalFilters : DEFAULT_READ_QUERY;

		// Return the built object
		List<T> retval = null;
		// Returns null when the query string is empty or the read fails; constructResult
		// handles its own errors and returns null for them.
		try
		{
			// check for a resulting query
			if(!stmt.isEmpty())
            {
                // additionalFilters replaces the whole query rather than being appended to it, so
                // it must still return the columns buildObject reads by name.
                retval = constructResult(readClass, stmt, transactionDatabase);
            }
		}
		catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
		}
		return retval;
	}

	private <T extends BaseNomenclatureCulture> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
	{
		// Rows read before an error are discarded, so a failure part-way through returns null
		// rather than a partial list.
		List<T> retval = new ArrayList<>();
        Cursor cursor = null;

		try
		{
            // A caller's transaction database is used as given; the default database is used only
            // when none is passed.
            SQLiteDatabase database = transactionDatabase;

            // get the default database if a transaction is not in process
            if(database == null)
            {
	            database = DBManager.getDefaultDatabase();
            }

			cursor = database.rawQuery(query, null);

			// Loop through all
			while (cursor.moveToNext()) {
				retval.add(buildObject(clazz, cursor));
			}
		}
		catch(Exception e) {
			Log.e(TAG, "Error Creating CodeSet", e);
			retval = null;
		}
        finally {
            // The cursor stays null if rawQuery threw, so the null check lets the finally block
            // run without failing.
            if (cursor != null){
                cursor.close();
            }
        }

		return retval;
	}

    /**
     * Maps the current cursor row by column name. The class needs an accessible no-argument
     * constructor; otherwise null is returned and still added to the list.
     */
    private <T extends BaseNomenclatureCulture> T buildObject(Class<T> clazz, Cursor cursor)
    {
        try
        {
	        BaseNomenclatureCulture record = clazz.newInstance();
            record.nomenclatureCultureId = cursor.getString(cursor.getColumnIndex("nomenclature_culture_id"));
            record.nomenclatureId = cursor.getString(cursor.getColumnIndex("nomenclature_id"));
            record.cultureId = cursor.getString(cursor.getColumnIndex("culture_id"));
            // Indicator columns hold integers; any non-zero value reads as true.
            record.isDefault = cursor.getInt(cursor.getColumnIndex("default_ind")) != 0;
            record.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
            record.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            record.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            record.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            record.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            record.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            record.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            record.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;

            return (T) record;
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
