/*
 * Reads many Representative rows at once into instances of a caller-chosen BaseRepresentative
 * subclass. readAll picks the query, and constructResult runs it and walks the cursor. buildObject
 * creates one object per row through the class's no-argument constructor and fills the nine
 * persisted columns by name. Errors are logged and come back as null results rather than
 * exceptions.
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

public class BaseRepresentativeManager implements IEntityManager<BaseRepresentative>
{
	private static final String TAG = BaseRepresentativeManager.class.getSimpleName();
	/**
	 * Used when readAll gets a null query; any caller-supplied query must also return the column
	 * names buildObject looks up.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM Representative ";

	@SuppressWarnings("unchecked")
	public <T extends BaseRepresentative> List<T> readAll(Class<T> clazz, String queryString, SQLiteDatabase transactionDatabase)
	{
		// A null query falls back to reading all rows, while an empty string skips the query and
		// returns null instead of an empty list.
		if (null == queryString)
		{
			queryString = DEFAULT_READ_QUERY;
		}

		List<T> retval = null;
		try
		{
			if (!queryString.isEmpty())
			{
				retval = this.constructResult(clazz, queryString, transactionDatabase);
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Failed during ReadAll", ex);
		}

		return retval;
	}

	/**
	 * Returns an empty list when nothing matches; a null database means the default one.
	 */
	private <T extends BaseRepresentative> List<T> constructResult(Class<T> clazz, String queryString, SQLiteDatabase transactionDatabase)
	{
		List<T> retval = new ArrayList<T>();

		Cursor cursor = null;

		try
		{
			if (null == transactionDatabase)
			{
				transactionDatabase = DBManager.getDefaultDatabase();
			}

			cursor = transactionDatabase.rawQuery(queryString, null);

			// If a row fails, the error is logged and null is returned instead of the rows built
			// so far.
			while (cursor.moveToNext())
			{
				T entity = this.buildObject(clazz, cursor);
				retval.add(entity);
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Error Creating CodeSet", ex);
			retval = null;
		}
		finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}

		return retval;
	}

	private <T extends BaseRepresentative> T buildObject(Class<T> clazz, Cursor cursor)
	{
		T retval = null;
		try
		{
			// newInstance needs an accessible no-argument constructor; if it fails, the error is
			// logged and null is returned, and constructResult adds that null to the list.
			retval = clazz.newInstance();
			// Cursor errors are not caught here; they propagate to constructResult, which then
			// discards the whole list and returns null.
			retval.representativeId = cursor.getString(cursor.getColumnIndex(BaseRepresentative.COLUMN_REPRESENTATIVEID));
			retval.isActive = 0 != cursor.getInt(cursor.getColumnIndex(BaseRepresentative.COLUMN_ISACTIVE)) ? true : false;
			retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseRepresentative.COLUMN_CREATEDDTTM)));
			retval.createdId = cursor.getString(cursor.getColumnIndex(BaseRepresentative.COLUMN_CREATEDID));
			retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseRepresentative.COLUMN_MODIFIEDDTTM)));
			retval.modifiedId = cursor.getString(cursor.getColumnIndex(BaseRepresentative.COLUMN_MODIFIEDID));
			retval.rowHash = cursor.getString(cursor.getColumnIndex(BaseRepresentative.COLUMN_ROWHASH));
			retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseRepresentative.COLUMN_ROWHASHPROVIDERID));
			retval.isSystemDefined = 0 != cursor.getInt(cursor.getColumnIndex(BaseRepresentative.COLUMN_ISSYSTEMDEFINED)) ? true : false;

		}
		catch (IllegalAccessException ex)
		{
			Log.e(TAG, "Failed ot access class", ex);
		}
		catch (InstantiationException ex)
		{
			Log.e(TAG, "Failed ot instantiate object", ex);
		}
		return retval;
	}
}
