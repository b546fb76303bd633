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
 * Reads NomenclatureValue rows into instances of a caller-supplied subclass of
 * BaseNomenclatureValue.
 */
public class BaseNomenclatureValueManager implements IEntityManager<BaseNomenclatureValue>
{
    private static final String TAG = BaseNomenclatureValueManager.class.getSimpleName();
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM NomenclatureValue ";

    /**
     * Returns a list of all the Nomenclature Value objects returned by the query provided
     * @param readClass The type of Nomenclature object to be created
     * @param additionalFilters Full SQLite query; the default query is used when null
     * @param transactionDatabase Database in the case of a transaction
     * @return List of all nomenclature Value object meeting criteria
     */
	@Override
	public <T extends BaseNomenclatureValue> List<T> readAll(Class<T> readClass, String additionalFilters, SQLiteDatabase transactionDatabase)
	{
		// Construct the query
		String stmt = additionalFilters != null ? additionalFilters : DEFAULT_READ_QUERY;
        
		// Return the built object
		List<T> retval = null;
		// The result is null for an empty query string or a failed read; otherwise a list is
		// returned.
		try
		{
			// check for a resulting query
			if(!stmt.isEmpty())
            {
                // A non-null filter is used as the entire query, so it must return every column
                // buildObject reads by name.
                retval = constructResult(readClass, stmt, transactionDatabase);
            }
		}
		catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
		}
		return retval;
	}

	private <T extends BaseNomenclatureValue> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
	{
		// Objects built before an error are discarded, so a failure yields null rather than a
		// partial result.
		List<T> retval = new ArrayList<>();
        Cursor cursor = null;

		try
		{
            // A supplied transaction database is used so the read runs inside that transaction;
            // otherwise the default database is used.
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
            // The cursor is null when rawQuery threw, so it is closed only if it was opened.
            if (cursor != null){
                cursor.close();
            }
        }

		return retval;
	}

    /**
     * Maps one row by column name. The class needs an accessible no-argument constructor; if
     * instantiation fails, null is returned and still added to the list.
     */
    private <T extends BaseNomenclatureValue> T buildObject(Class<T> clazz, Cursor cursor)
    {
        try
        {
	        BaseNomenclatureValue record = clazz.newInstance();
            record.nomenclatureValueId = cursor.getString(cursor.getColumnIndex("nomenclature_value_id"));
            record.nomenclatureId = cursor.getString(cursor.getColumnIndex("nomenclature_id"));
            record.codeValueId = cursor.getString(cursor.getColumnIndex("code_value_id"));
            record.cultureId = cursor.getString(cursor.getColumnIndex("culture_id"));
            record.display = cursor.getString(cursor.getColumnIndex("display"));
            record.description = cursor.getString(cursor.getColumnIndex("description"));
			record.imageDocumentId = cursor.getString(cursor.getColumnIndex("image_document_id"));
            // Indicator columns are integers; any non-zero value becomes true, matching the "1"
            // and "0" written by save().
            record.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
            // ISO 8601 text as written by BaseNomenclatureValue.save().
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
