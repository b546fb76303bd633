/*
 * Loads many AppointmentPresentation rows at once into objects of a caller-chosen subclass.
 * readAll picks the query, constructResult runs it and walks the cursor, and buildObject creates
 * each object by reflection and fills it from the same columns that
 * BaseAppointmentPresentation.read uses. Failures are logged and reported by returning null rather
 * than thrown.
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

public class BaseAppointmentPresentationManager implements IEntityManager<BaseAppointmentPresentation> {
	private static final String TAG = BaseAppointmentPresentationManager.class.getSimpleName();

	/** Default read query */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseAppointmentPresentation.TABLE_NAME + " ";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public <T extends BaseAppointmentPresentation> List<T> readAll(Class<T> clazz,
			String customQuery, SQLiteDatabase _dbInstance) {
		// A null query falls back to selecting every row; any other string runs as given, so it
		// must return columns named as in BaseAppointmentPresentation.
		String query = (customQuery == null) ? DEFAULT_READ_QUERY : customQuery;

		List<T> retval = null;

		try {
			// An empty query returns null instead of an empty list.
			if (!query.isEmpty()) {
				retval = constructResult(clazz, query, _dbInstance);
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
		}

		return retval;
	}

	private <T extends BaseAppointmentPresentation> List<T> constructResult(
			Class<T> clazz, String query, SQLiteDatabase db) {
		// After an error, which is logged, null is returned instead of the rows built before it.
		List<T> retval = new ArrayList<T>();

		Cursor cursor = null;

		try {
			if (db == null) {
				db = DBManager.getDefaultDatabase();
			}

			// No bind arguments are passed, so any filter values must already be written into the
			// query text.
			cursor = db.rawQuery(query, null);

			// The cursor starts before the first row, so each row is visited once; three rows give
			// a list of three.
			while (cursor.moveToNext()) {
				retval.add(buildObject(clazz, cursor));
			}

		} catch (Exception e) {
			Log.e(TAG, "Error Creating CodeSet", e);
			retval = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return retval;
	}

	private <T extends BaseAppointmentPresentation> T buildObject(
			Class<T> entityClass, Cursor cursor) {
		try {
			// Needs an accessible no-argument constructor on the class; for the base class, that
			// constructor's defaults are then overwritten by the columns below.
			BaseAppointmentPresentation presentation = entityClass.newInstance();

			presentation.appointmentPresentationId = cursor
					.getString(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_APPOINTMENTPRESENTATIONID));
			presentation.appointmentId = cursor
					.getString(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_APPOINTMENTID));
			presentation.presentationId = cursor
					.getString(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_PRESENTATIONID));
			presentation.presentationVersion = cursor
					.getLong(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_PRESENTATIONVERSION));
			presentation.isOffline = (cursor.getInt(cursor
					.getColumnIndex(BaseAppointmentPresentation.COLUMN_ISOFFLINE)) != 0);
			presentation.isActive = (cursor.getInt(cursor
					.getColumnIndex(BaseAppointmentPresentation.COLUMN_ISACTIVE)) != 0);
			presentation.createdDtTm = DateHelper.parseISO8601(cursor
					.getString(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_CREATEDDTTM)));
			presentation.createdId = cursor
					.getString(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_CREATEDID));
			presentation.modifiedDtTm = DateHelper.parseISO8601(cursor
					.getString(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_MODIFIEDDTTM)));
			presentation.modifiedId = cursor
					.getString(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_MODIFIEDID));
			presentation.presentationStartDtTm = DateHelper.parseISO8601(cursor
					.getString(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_PRESENTATIONSTARTDTTM)));
			presentation.presentationEndDtTm = DateHelper.parseISO8601(cursor
					.getString(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_PRESENTATIONENDDTTM)));
			presentation.rowHash = cursor
					.getString(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_ROWHASH));
			presentation.rowHashProviderId = cursor
					.getString(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_ROWHASHPROVIDERID));
			// Same rule as read: zero is false and any other value is true.
			presentation.isSystemDefined = cursor
					.getInt(cursor
							.getColumnIndex(BaseAppointmentPresentation.COLUMN_ISSYSTEMDEFINED)) == 0 ? false
					: true;

			// The unchecked cast holds because the object was created from entityClass.
			return (T) presentation;
		} catch (IllegalAccessException e) {
			Log.e(TAG, "Failed ot access class", e);
		} catch (InstantiationException e) {
			Log.e(TAG, "Failed ot instantiate object", e);
		}
		// On a reflection failure null is returned, and constructResult adds it to the list, so
		// callers may find null elements among the results.
		return null;
	}

}
