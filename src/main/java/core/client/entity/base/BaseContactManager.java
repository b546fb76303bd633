/*
 * Reads Contact rows into objects of a caller-chosen subclass of BaseContact. readAll decides the
 * SQL, constructResult picks the database and iterates the cursor, and buildObject fills one
 * instance per row using the column-name constants declared on BaseContact. No state is held
 * between calls.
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
 * Manager class is used for reading the database and creating objects for the type of BaseContact
 */
public class BaseContactManager implements IEntityManager<BaseContact>
{
	// Local String constants
	private static final String TAG = BaseContactManager.class.getSimpleName();
	/**
	 * Chosen by readAll only when the caller passes a null query.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM Contact ";

	@Override
	public <T extends BaseContact> List<T> readAll(Class<T> clazz, String whereClause, SQLiteDatabase transactionDatabase)
	{
		// The argument is executed as complete SQL by rawQuery, so callers pass a full SELECT.
		if(whereClause == null) whereClause = DEFAULT_READ_QUERY;

		List<T> retval = null;
		try
		{
			// An empty string means no query runs and null is returned.
			if(!whereClause.isEmpty()) retval = constructResult(clazz, whereClause, transactionDatabase);
		}
		catch(Exception ex)
		{
			Log.e(TAG, "Failed during ReadAll", ex);
		}

		return retval;
	}

	/**
	 * A failure partway through is logged, and the rows built before it are still returned. The
	 * finally block closes the cursor whatever happens.
	 */
	private <T extends BaseContact> List<T> constructResult(Class<T> clazz, String whereClause, SQLiteDatabase transactionDatabase)
	{
		List<T> retval = new ArrayList<T>();
		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;
		try
		{
			// Null transactionDatabase selects DBManager's default database.
			if (database == null)
				database = DBManager.getDefaultDatabase();

			cursor = database.rawQuery(whereClause, null);
			// Every row adds one entry, which is null if buildObject could not create the
			// instance.
			while (cursor.moveToNext())
				retval.add(buildObject(clazz, cursor));
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Error Creating CodeSet", ex);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return retval;
	}

	/**
	 * Only the stored Contact columns are filled. The reflective constructor needs a public
	 * no-argument form, and reflection failures return null.
	 */
	private <T extends BaseContact> T buildObject(Class<T> clazz, Cursor cursor)
	{
		try
		{
			T retval = clazz.newInstance();
			retval.contactId = cursor.getString(cursor.getColumnIndex(BaseContact.COLUMN_CONTACTID));
			retval.contactTypeCd = cursor.getString(cursor.getColumnIndex(BaseContact.COLUMN_CONTACTTYPECD));
			retval.primaryLicenseNumber = cursor.getString(cursor.getColumnIndex(BaseContact.COLUMN_PRIMARYLICENSENUMBER));
			// A non-zero indicator means true, so 1 is true and 0 is false.
			retval.isActive = cursor.getInt(cursor.getColumnIndex(BaseContact.COLUMN_ISACTIVE))!=0;
			retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseContact.COLUMN_CREATEDDTTM)));
			retval.createdId = cursor.getString(cursor.getColumnIndex(BaseContact.COLUMN_CREATEDID));
			retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseContact.COLUMN_MODIFIEDDTTM)));
			retval.modifiedId = cursor.getString(cursor.getColumnIndex(BaseContact.COLUMN_MODIFIEDID));
			retval.rowHash = cursor.getString(cursor.getColumnIndex(BaseContact.COLUMN_ROWHASH));
			retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseContact.COLUMN_ROWHASHPROVIDERID));
			retval.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseContact.COLUMN_ISSYSTEMDEFINED))!=0;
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
