/*
 * Loads rows of the Measure table as objects of a subclass of BaseMeasure that the caller chooses.
 * readAll falls back to a select-all query, and constructResult runs it against the given or the
 * default database and steps through the cursor. buildObject creates each instance by reflection
 * and copies the columns into its fields. Unlike the MeasureActivity manager, it names columns
 * with string literals rather than constants, so those literals have to match the table's column
 * names exactly.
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

public class BaseMeasureManager implements IEntityManager<BaseMeasure> {

	private static final String TAG = BaseMeasureManager.class.getSimpleName();
	/**
	 * Used only when query is null; it selects every row and column of Measure, with no filter on
	 * active_ind.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM Measure ";

	@Override
	public <T extends BaseMeasure> List<T> readAll(Class<T> clazz,
			String query, SQLiteDatabase transactionDatabase) {
		// A null query runs the default, while an empty string returns null without touching the
		// database, the same result a failed read produces.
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
	 * The query runs unchanged with no bind arguments. The first exception ends iteration and is
	 * logged, and null is returned instead of the rows read before it.
	 */
	private <T extends BaseMeasure> List<T> constructResult(Class<T> clazz,
			String query, SQLiteDatabase transactionDatabase) {
		List<T> retval = new ArrayList<T>();
		SQLiteDatabase db = transactionDatabase;
		Cursor cursor = null;
		try {
			if (db == null)
				db = DBManager.getDefaultDatabase();

			cursor = db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				// When buildObject cannot instantiate clazz it returns null, and that null is
				// added as an entry rather than skipped.
				retval.add(this.buildObject(clazz, cursor));
			}

		} catch (Exception ex) {
			Log.e(TAG, "Error Creating " + "CodeSet", ex);
			retval = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return retval;
	}

	/**
	 * Each column index comes from getColumnIndex by name, so the query has to select columns
	 * under these exact names. duration, module_sequence and slide_sequence are read with getLong,
	 * and the five date columns are parsed from ISO 8601 text. The four indicator columns count as
	 * true for any nonzero integer.
	 */
	private <T extends BaseMeasure> T buildObject(Class<T> clazz, Cursor cursor) {
		try {
			BaseMeasure tempMeasure = (BaseMeasure) clazz.newInstance();
			tempMeasure.measureId = cursor.getString(cursor
					.getColumnIndex("measure_id"));
			tempMeasure.appointmentId = cursor.getString(cursor
					.getColumnIndex("appointment_id"));
			tempMeasure.slideId = cursor.getString(cursor
					.getColumnIndex("slide_id"));
			tempMeasure.sentimentCd = cursor.getString(cursor
					.getColumnIndex("sentiment_cd"));
			tempMeasure.isBookmarked = cursor.getInt(cursor
					.getColumnIndex("bookmarked_ind")) != 0;
			tempMeasure.isOffline = cursor.getInt(cursor
					.getColumnIndex("offline_ind")) != 0;
			tempMeasure.duration = cursor.getLong(cursor
					.getColumnIndex("duration"));
			tempMeasure.startDtTm = DateHelper.parseISO8601(cursor
					.getString(cursor
							.getColumnIndex("start_dt_tm")));
			tempMeasure.endDtTm = DateHelper.parseISO8601(cursor
					.getString(cursor
							.getColumnIndex("end_dt_tm")));
			tempMeasure.appointmentPresentationId = cursor
					.getString(cursor
							.getColumnIndex("appointment_presentation_id"));
			tempMeasure.appointmentModuleId = cursor
					.getString(cursor
							.getColumnIndex("appointment_module_id"));
			tempMeasure.appointmentSlideId = cursor.getString(cursor
					.getColumnIndex("appointment_slide_id"));
			tempMeasure.interactionStartDtTm = DateHelper
					.parseISO8601(cursor
							.getString(cursor
									.getColumnIndex("interaction_start_dt_tm")));
			tempMeasure.moduleId = cursor.getString(cursor
					.getColumnIndex("module_id"));
			tempMeasure.moduleName = cursor.getString(cursor
					.getColumnIndex("module_name"));
			tempMeasure.moduleSequence = cursor.getLong(cursor
					.getColumnIndex("module_sequence"));
			tempMeasure.moduleThumbnailName = cursor.getString(cursor
					.getColumnIndex("module_thumbnail_name"));
			tempMeasure.slideName = cursor.getString(cursor
					.getColumnIndex("slide_name"));
			tempMeasure.slideSequence = cursor.getLong(cursor
					.getColumnIndex("slide_sequence"));
			tempMeasure.slideThumbnailName = cursor.getString(cursor
					.getColumnIndex("slide_thumbnail_name"));
			tempMeasure.isActive = cursor.getInt(cursor
					.getColumnIndex("active_ind")) != 0;
			tempMeasure.createdDtTm = DateHelper.parseISO8601(cursor
					.getString(cursor
							.getColumnIndex("created_dt_tm")));
			tempMeasure.createdId = cursor.getString(cursor
					.getColumnIndex("created_id"));
			tempMeasure.modifiedDtTm = DateHelper.parseISO8601(cursor
					.getString(cursor
							.getColumnIndex("modified_dt_tm")));
			tempMeasure.modifiedId = cursor.getString(cursor
					.getColumnIndex("modified_id"));
			tempMeasure.rowHash = cursor.getString(cursor
					.getColumnIndex("row_hash"));
			tempMeasure.rowHashProviderId = cursor.getString(cursor
					.getColumnIndex("row_hash_provider_id"));
			tempMeasure.isSystemDefined = cursor.getInt(cursor
					.getColumnIndex("system_defined_ind")) != 0;

			return (T) tempMeasure;
		} catch (IllegalAccessException e) {
			// On a reflection failure this row becomes null, and the loop in constructResult goes
			// on to the next row.
			Log.e(TAG, "Failed ot access class", e);
		} catch (InstantiationException ie) {
			Log.e(TAG, "Failed ot instantiate object", ie);
		}
		return null;
	}
}
