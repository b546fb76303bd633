/*
 * Loads CodeValueGroup rows into objects of a caller-chosen subclass of BaseCodeValueGroup.
 * readAll settles the SQL text, constructResult picks the database and walks the cursor, and
 * buildObject maps one cursor row to one instance by column name. No state is kept between calls.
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
 * Manager class is used for reading the database and creating objects for the type of BaseCodeValueGroup
 */
public class BaseCodeValueGroupManager implements IEntityManager<BaseCodeValueGroup>
{
	// Local String constants
	private static final String TAG = BaseCodeValueGroupManager.class.getSimpleName();
	/**
	 * Only used when readAll gets a null query, and it reads every row.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM CodeValueGroup ";

	@Override
	public <T extends BaseCodeValueGroup> List<T> readAll(Class<T> clazz, String whereClause, SQLiteDatabase transactionDatabase)
	{
		// The whereClause argument is passed whole to rawQuery, so callers supply a complete
		// SELECT statement, not a condition added to this default.
		if(whereClause == null) whereClause = DEFAULT_READ_QUERY;

		List<T> retval = null;
		try
		{
			// An empty string skips the query, so the result is null rather than an empty list.
			if(!whereClause.isEmpty()) retval = constructResult(clazz, whereClause, transactionDatabase);
		}
		catch(Exception ex)
		{
			Log.e(TAG, "Failed during ReadAll", ex);
		}

		// Null means an empty query or a failure, while a table with no matching rows gives an
		// empty list.
		return retval;
	}

	/**
	 * Errors while querying or building rows are logged, and null is returned instead of the rows
	 * built so far. The cursor is closed in every case.
	 */
	private <T extends BaseCodeValueGroup> List<T> constructResult(Class<T> clazz, String whereClause, SQLiteDatabase transactionDatabase)
	{
		List<T> retval = new ArrayList<T>();
		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;
		try
		{
			// With no transactionDatabase, the default database from DBManager is read.
			if (database == null)
				database = DBManager.getDefaultDatabase();

			cursor = database.rawQuery(whereClause, null);
			// A row whose object cannot be created is added as a null entry, so callers may meet
			// nulls in the list.
			while (cursor.moveToNext())
				retval.add(buildObject(clazz, cursor));
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Error Creating CodeSet", ex);
			retval = null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return retval;
	}

	/**
	 * The instance is created by reflection, so T needs an accessible no-argument constructor.
	 * Other exceptions, such as from date parsing, reach the catch in constructResult.
	 */
	private <T extends BaseCodeValueGroup> T buildObject(Class<T> clazz, Cursor cursor)
	{
		try
		{
			T retval = clazz.newInstance();
			retval.codeValueGroupId = cursor.getString(cursor.getColumnIndex("code_value_group_id"));
			retval.codeSetId = cursor.getString(cursor.getColumnIndex("code_set_id"));
			retval.filterCodeValueId = cursor.getString(cursor.getColumnIndex("filter_code_value_id"));
			retval.name = cursor.getString(cursor.getColumnIndex("name"));
			retval.display = cursor.getString(cursor.getColumnIndex("display"));
			retval.description = cursor.getString(cursor.getColumnIndex("description"));
			// Indicator columns become booleans by testing for non-zero, so 1 gives true and 0
			// gives false.
			retval.isUserDefined = cursor.getInt(cursor.getColumnIndex("user_defined_ind"))!=0;
			retval.isActive = cursor.getInt(cursor.getColumnIndex("active_ind"))!=0;
			// Date columns are held as ISO 8601 text and converted through DateHelper.
			retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
			retval.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
			retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
			retval.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
			retval.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
			retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
			retval.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind"))!=0;
			return retval;
		}
		catch(IllegalAccessException ex)
		{
			Log.e(TAG, "Failed ot access class", ex);
		}
		catch(InstantiationException ex)
		{
			Log.e(TAG, "Failed ot instantiate object", ex);
		}
		return null;
	}
}
