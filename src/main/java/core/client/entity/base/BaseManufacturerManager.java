/*
 * Reads Manufacturer rows from the SQLCipher database and maps each row onto a new instance of a
 * manufacturer type the caller chooses. readAll picks the query, constructResult runs it on the
 * given transaction database or the default one and walks the cursor, and buildObject fills one
 * object per row by looking columns up by name. Failures are logged and returned as a null list or
 * a null element rather than thrown.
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

public class BaseManufacturerManager implements IEntityManager<BaseManufacturer>
{
	private static final String TAG = BaseManufacturerManager.class.getSimpleName();

	private static final String DEFAULT_READ_QUERY = "SELECT * FROM Manufacturer ";

	@Override
	public <T extends BaseManufacturer> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
	{
		// A null query falls back to reading every row of the table; an empty query skips the
		// database and returns null.
		if (query == null)
		{
			query = DEFAULT_READ_QUERY;
		}
		
		List<T> retval = null;
		try
		{
			if (!query.isEmpty())
			{
				retval = constructResult(clazz, query, transactionDatabase);
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Failed during ReadAll", ex);
		}

		return (retval);
	}

	private <T extends BaseManufacturer> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
	{
		List<T> retval = new ArrayList<T>();
		Cursor cursor = null;
		try
		{
			// When transactionDatabase is null the query runs on DBManager's default database,
			// outside any transaction the caller holds.
			SQLiteDatabase database = transactionDatabase;
			if (database == null)
			{
				database = DBManager.getDefaultDatabase();
			}
			cursor = database.rawQuery(query, null);
			// Each row yields one element; the result of buildObject is added even when it is
			// null.
			while (cursor.moveToNext())
			{
				T obj = buildObject(clazz, cursor);
				retval.add(obj);
			}
		}
		catch (Exception ex)
		{
			// A failure part-way through is logged, and null is returned instead of the rows
			// read before it.
			Log.e(TAG, "Error Creating CodeSet", ex);
			retval = null;
		}
		finally
		{
			// The finally block releases the cursor on both the success path and the failure path.
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return (retval);
	}

	private <T extends BaseManufacturer> T buildObject(Class<T> clazz, Cursor cursor)
	{
		try
		{
			// newInstance needs clazz to have an accessible no-argument constructor; if it does
			// not, one of the catch blocks below logs the error and the method returns null.
			BaseManufacturer manufacturer = clazz.newInstance();

			manufacturer.manufacturerId = cursor.getString(cursor.getColumnIndex("manufacturer_id"));
			manufacturer.name = cursor.getString(cursor.getColumnIndex("name"));
			manufacturer.description = cursor.getString(cursor.getColumnIndex("description"));
			manufacturer.ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
			// Integer flag columns map to true for any nonzero value, so 2 becomes true and only 0
			// becomes false.
			manufacturer.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) == 0 ? false : true;
			manufacturer.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
			manufacturer.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
			manufacturer.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
			manufacturer.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
			manufacturer.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
			manufacturer.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
			manufacturer.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) == 0 ? false : true;

			return (T) manufacturer;
		}
		catch (IllegalAccessException e)
		{
			Log.e(TAG, "Failed ot access class", e);
		}
		catch (InstantiationException e)
		{
			Log.e(TAG, "Failed ot instantiate object", e);
		}

		return (null);
	}
}
