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
 * Reads Nomenclature rows into instances of a caller-supplied subclass of BaseNomenclature.
 */
public class BaseNomenclatureManager implements IEntityManager<BaseNomenclature>
{
    private static final String TAG = BaseNomenclatureManager.class.getSimpleName();
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM Nomenclature ";

    /**
     * Returns a list of all the Nomenclature objects returned by the query provided
     * @param readClass The type of Nomenclature object to be created
     * @param additionalFilters Full SQLite query; the default query is used when null
     * @param transactionDatabase Database in the case of a transaction
     * @return List of all nomenclature object meeting criteria
     */
	@Override
	public <T extends BaseNomenclature> List<T> readAll(Class<T> readClass, String additionalFilters, SQLiteDatabase transactionDatabase)
	{
		// Construct the query
		String stmt = additionalFilters != null ? additionalFilters : DEFAULT_READ_QUERY;

		// Return the built object
		List<T> retval = null;
		// Null comes back for an empty query string or a failed read; constructResult catches its
		// own errors and returns null for them.
		try
		{
			// check for a resulting query
			if(!stmt.isEmpty())
            {
                // The filter string is the complete query, not a suffix to the default one, and
                // must include every column buildObject looks up by name.
                retval = constructResult(readClass, stmt, transactionDatabase);
            }
		}
		catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
		}
		return retval;
	}

	private <T extends BaseNomenclature> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
	{
		// An error during the row loop discards the rows already added, so callers receive null
		// rather than a partial list.
		List<T> retval = new ArrayList<>();
        Cursor cursor = null;

		try
		{
            // Work inside a caller's transaction when one is supplied; otherwise fall back to the
            // default database.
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
            // rawQuery may have thrown before assigning the cursor, hence the null check before
            // closing.
            if (cursor != null){
                cursor.close();
            }
        }

		return retval;
	}

    /**
     * Builds one object from the current row. Instantiation needs a public no-argument
     * constructor; if it fails, null is returned and appended to the result list.
     */
    private <T extends BaseNomenclature> T buildObject(Class<T> clazz, Cursor cursor)
    {
        try
        {
	        BaseNomenclature nomenclature = clazz.newInstance();
            nomenclature.nomenclatureId = cursor.getString(cursor.getColumnIndex("nomenclature_id"));
            nomenclature.cultureId = cursor.getString(cursor.getColumnIndex("culture_id"));
            nomenclature.nameResourceCd = cursor.getString(cursor.getColumnIndex("name_resource_cd"));
            nomenclature.descriptionResourceCd = cursor.getString(cursor.getColumnIndex("description_resource_cd"));
            nomenclature.name = cursor.getString(cursor.getColumnIndex("name"));
            nomenclature.description = cursor.getString(cursor.getColumnIndex("description"));
            // Indicator columns are integers where any non-zero value means true.
            nomenclature.isDefault = cursor.getInt(cursor.getColumnIndex("default_ind")) != 0;
            nomenclature.isAvailable = cursor.getInt(cursor.getColumnIndex("available_ind")) != 0;
            nomenclature.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
            // Date columns hold ISO 8601 text.
            nomenclature.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            nomenclature.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            nomenclature.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            nomenclature.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            nomenclature.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            nomenclature.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            nomenclature.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;

            return (T) nomenclature;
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
