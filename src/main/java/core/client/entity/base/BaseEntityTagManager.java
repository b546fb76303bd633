/*
 * Loads EntityTag rows into a list of BaseEntityTag or of a subclass the caller chooses. readAll
 * picks the query, and constructResult runs it on the given or default database and walks the
 * cursor. buildObject creates one instance per row by reflection and fills it from columns looked
 * up by name. Errors are logged, and readAll and constructResult then return null instead of a
 * partial list.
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

public class BaseEntityTagManager implements IEntityManager<BaseEntityTag> {
	private static final String TAG = BaseEntityTagManager.class.getSimpleName();

	/**
	 * Used when readAll gets a null query, and selects every row and column of the table.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM EntityTag ";

	@Override
	public <T extends BaseEntityTag> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
		// A null query means all rows, but an empty string skips the database and returns null.
		if (query == null) {
			query = DEFAULT_READ_QUERY;
		}
		List<T> retval = null;
		try {
			if (!query.isEmpty()) {
				retval = constructResult(clazz, query, transactionDatabase);
			}
		} catch (Exception ex) {
			Log.e(TAG, "Failed during ReadAll", ex);
		}

		return retval;
	}

	/**
	 * The query runs with no bind arguments, so it must be complete SQL. After an error, null is
	 * returned instead of the rows built so far.
	 */
	private <T extends BaseEntityTag> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
		List<T> retval = new ArrayList<T>();
		SQLiteDatabase database = transactionDatabase;

		Cursor cursor = null;
		try {
			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}
			// A custom query must return columns named as in BaseEntityTag, because buildObject
			// looks each one up by name.
			cursor = database.rawQuery(query, null);
			while (cursor.moveToNext()) {
				retval.add(buildObject(clazz, cursor));
			}
		} catch (Exception ex) {
			Log.e(TAG, "Error Creating CodeSet", ex);
			retval = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return retval;
	}

	private <T extends BaseEntityTag> T buildObject(Class<T> clazz, Cursor cursor) {
		T retval = null;
		try {
			// newInstance needs an accessible no-arg constructor and runs it; every column below
			// then overwrites its defaults. If creation fails, null is returned and
			// constructResult adds that null to the list.
			retval = clazz.newInstance();
			retval.entityTagId = cursor.getString(cursor.getColumnIndex(BaseEntityTag.COLUMN_ENTITYTAGID));
			retval.entityId = cursor.getString(cursor.getColumnIndex(BaseEntityTag.COLUMN_ENTITYID));
			retval.entityTypeCd = cursor.getString(cursor.getColumnIndex(BaseEntityTag.COLUMN_ENTITYTYPECD));
			retval.tagCd = cursor.getString(cursor.getColumnIndex(BaseEntityTag.COLUMN_TAGCD));
			// Nonzero integers read as true, matching the "1" or "0" that save binds.
			retval.isActive = cursor.getInt(cursor.getColumnIndex(BaseEntityTag.COLUMN_ISACTIVE)) == 0 ? false : true;
			retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseEntityTag.COLUMN_CREATEDDTTM)));
			retval.createdId = cursor.getString(cursor.getColumnIndex(BaseEntityTag.COLUMN_CREATEDID));
			retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseEntityTag.COLUMN_MODIFIEDDTTM)));
			retval.modifiedId = cursor.getString(cursor.getColumnIndex(BaseEntityTag.COLUMN_MODIFIEDID));
			retval.rowHash = cursor.getString(cursor.getColumnIndex(BaseEntityTag.COLUMN_ROWHASH));
			retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseEntityTag.COLUMN_ROWHASHPROVIDERID));
			retval.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseEntityTag.COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;
		} catch (IllegalAccessException e) {
			Log.e(TAG, "Failed ot access class", e);
		} catch (InstantiationException e) {
			Log.e(TAG, "Failed ot instantiate object", e);
		}

		return retval;
	}
}
