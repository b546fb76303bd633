/*
 * Reads CodeValue rows and turns each into an instance of a caller-chosen subclass of
 * BaseCodeValue. readAll picks the SQL to run, constructResult chooses the database and loops over
 * the cursor, and buildObject copies one row's columns into a new object. Nothing is shared
 * between calls except the constants.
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
 * Manager class is used for reading the database and creating objects for the type of BaseCodeValue
 */
public class BaseCodeValueManager implements IEntityManager<BaseCodeValue>
{
	// Local String constants
	private static final String TAG = BaseCodeValueManager.class.getSimpleName();
	/**
	 * Run when readAll is given null, selecting all CodeValue rows.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM CodeValue ";

	@Override
	public <T extends BaseCodeValue> List<T> readAll(Class<T> clazz, String whereClause, SQLiteDatabase transactionDatabase)
	{
		// whereClause is a full SQL statement for rawQuery, not a filter appended to this default.
		if(whereClause == null) whereClause = DEFAULT_READ_QUERY;

		List<T> retval = null;
		try
		{
			// An empty string returns null without touching the database.
			if(!whereClause.isEmpty()) retval = constructResult(clazz, whereClause, transactionDatabase);
		}
		catch(Exception ex)
		{
			Log.e(TAG, "Failed during ReadAll", ex);
		}

		// Callers must tell null, meaning an empty query or an error, apart from an empty list,
		// meaning no rows.
		return retval;
	}

	/**
	 * Failures are logged here, not thrown, and null comes back for them. The finally
	 * block always closes the cursor.
	 */
	private <T extends BaseCodeValue> List<T> constructResult(Class<T> clazz, String whereClause, SQLiteDatabase transactionDatabase)
	{
		List<T> retval = new ArrayList<T>();
		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;
		try
		{
			// A null transactionDatabase makes the read use DBManager's default database.
			if (database == null)
				database = DBManager.getDefaultDatabase();

			cursor = database.rawQuery(whereClause, null);
			// Each row yields one list entry, null when reflection fails in buildObject.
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
	 * Relies on clazz.newInstance, so T must have an accessible no-argument constructor.
	 * Reflection errors are logged and give null, while other exceptions pass up to
	 * constructResult.
	 */
	private <T extends BaseCodeValue> T buildObject(Class<T> clazz, Cursor cursor)
	{
		try
		{
			T retval = clazz.newInstance();
			retval.codeValueId = cursor.getString(cursor.getColumnIndex("code_value_id"));
			retval.codeSetId = cursor.getString(cursor.getColumnIndex("code_set_id"));
			retval.name = cursor.getString(cursor.getColumnIndex("name"));
			retval.display = cursor.getString(cursor.getColumnIndex("display"));
			retval.description = cursor.getString(cursor.getColumnIndex("description"));
			retval.imageDocumentId = cursor.getString(cursor.getColumnIndex("image_document_id"));
			// sequence is read as a long, unlike the text and indicator columns around it.
			retval.sequence = cursor.getLong(cursor.getColumnIndex("sequence"));
			// An indicator of 0 becomes false and any other integer becomes true.
			retval.isUserDefined = cursor.getInt(cursor.getColumnIndex("user_defined_ind"))!=0;
			retval.isActive = cursor.getInt(cursor.getColumnIndex("active_ind"))!=0;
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
