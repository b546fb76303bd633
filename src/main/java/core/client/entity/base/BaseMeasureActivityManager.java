/*
 * Loads many MeasureActivity rows at once as objects of a subclass of BaseMeasureActivity that the
 * caller chooses. readAll picks the query, constructResult runs it and walks the cursor, and
 * buildObject creates one instance per row by reflection. It then copies each column into that
 * instance's fields by the column names BaseMeasureActivity defines. Errors are logged, and the
 * caller gets null instead of a list.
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

public class BaseMeasureActivityManager implements
		IEntityManager<BaseMeasureActivity> {

	private static final String TAG = BaseMeasureActivityManager.class
			.getSimpleName();
	/**
	 * Used when the caller passes a null query; it selects every column of every row, with no
	 * filter on active_ind.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM MeasureActivity ";

	@Override
	public <T extends BaseMeasureActivity> List<T> readAll(Class<T> clazz,
			String query, SQLiteDatabase transactionDatabase) {
		// A null query means all rows. An empty string skips the database and returns null, which
		// looks the same to the caller as a failed read.
		if (query == null)
			query = DEFAULT_READ_QUERY;

		List<T> retval = null;
		try {
			if (!query.isEmpty()) {
				retval = constructResult(clazz, query, transactionDatabase);
			}
		} catch (Exception ex) {
			Log.e(TAG, "Failed during " + "ReadAll", ex);
		}

		return retval;
	}

	/**
	 * The caller's SQL runs unchanged with no bind arguments, and it must return every column
	 * buildObject reads by name. An exception ends the loop and is logged, and null is returned
	 * instead of the rows built so far.
	 */
	private <T extends BaseMeasureActivity> List<T> constructResult(
			Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
		List<T> retval = new ArrayList<T>();
		SQLiteDatabase db = transactionDatabase;
		Cursor cursor = null;
		try {
			if (db == null)
				db = DBManager.getDefaultDatabase();

			cursor = db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				// buildObject returns null when the class cannot be instantiated, and that null is
				// still added, so the list can hold null entries next to built rows.
				retval.add(this.buildObject(clazz, cursor));
			}

		} catch (Exception ex) {
			Log.e(TAG, "Error Creating "
					+ "CodeSet", ex);
			retval = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return retval;
	}

	/**
	 * clazz needs a no-argument constructor that newInstance can call, and any defaults that
	 * constructor sets for these fields are overwritten by the column values. The field list and
	 * the nonzero-means-true flag rule repeat BaseMeasureActivity.read, so a column change has to
	 * be made in both places.
	 */
	private <T extends BaseMeasureActivity> T buildObject(Class<T> clazz,
			Cursor cursor) {
		try {
			BaseMeasureActivity tempMeasureActivity = (BaseMeasureActivity) clazz
					.newInstance();
			tempMeasureActivity.measureActivityId = cursor
					.getString(cursor
							.getColumnIndex(BaseMeasureActivity.COLUMN_MEASUREACTIVITYID));
			tempMeasureActivity.measureId = cursor.getString(cursor
					.getColumnIndex(BaseMeasureActivity.COLUMN_MEASUREID));
			tempMeasureActivity.name = cursor.getString(cursor
					.getColumnIndex(BaseMeasureActivity.COLUMN_NAME));
			tempMeasureActivity.value = cursor.getString(cursor
					.getColumnIndex(BaseMeasureActivity.COLUMN_VALUE));
			tempMeasureActivity.startDtTm = DateHelper
					.parseISO8601(cursor.getString(cursor
							.getColumnIndex(BaseMeasureActivity.COLUMN_STARTDTTM)));
			tempMeasureActivity.isEncrypted = cursor.getInt(cursor
					.getColumnIndex(BaseMeasureActivity.COLUMN_ISENCRYPTED)) != 0;
			tempMeasureActivity.encryptedValue = cursor
					.getString(cursor
							.getColumnIndex(BaseMeasureActivity.COLUMN_ENCRYPTEDVALUE));
			tempMeasureActivity.salt = cursor.getString(cursor
					.getColumnIndex(BaseMeasureActivity.COLUMN_SALT));
			tempMeasureActivity.isActive = cursor.getInt(cursor
					.getColumnIndex(BaseMeasureActivity.COLUMN_ISACTIVE)) != 0;
			tempMeasureActivity.createdDtTm = DateHelper
					.parseISO8601(cursor.getString(cursor
							.getColumnIndex(BaseMeasureActivity.COLUMN_CREATEDDTTM)));
			tempMeasureActivity.createdId = cursor.getString(cursor
					.getColumnIndex(BaseMeasureActivity.COLUMN_CREATEDID));
			tempMeasureActivity.modifiedDtTm = DateHelper
					.parseISO8601(cursor.getString(cursor
							.getColumnIndex(BaseMeasureActivity.COLUMN_MODIFIEDDTTM)));
			tempMeasureActivity.modifiedId = cursor.getString(cursor
					.getColumnIndex(BaseMeasureActivity.COLUMN_MODIFIEDID));
			tempMeasureActivity.rowHash = cursor.getString(cursor
					.getColumnIndex(BaseMeasureActivity.COLUMN_ROWHASH));
			tempMeasureActivity.rowHashProviderId = cursor
					.getString(cursor
							.getColumnIndex(BaseMeasureActivity.COLUMN_ROWHASHPROVIDERID));
			tempMeasureActivity.isSystemDefined = cursor.getInt(cursor
					.getColumnIndex(BaseMeasureActivity.COLUMN_ISSYSTEMDEFINED)) != 0;

			// The unchecked cast holds because the instance was created from clazz itself.
			return (T) tempMeasureActivity;
		} catch (IllegalAccessException e) {
			Log.e(TAG, "Failed ot access class", e);
		} catch (InstantiationException ie) {
			Log.e(TAG, "Failed ot instantiate object", ie);
		}
		return null;
	}
}
