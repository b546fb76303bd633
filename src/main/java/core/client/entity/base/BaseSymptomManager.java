/*
 * Reads rows of the Symptom table into objects of a BaseSymptom subclass that the caller chooses.
 * readAll picks the query, and constructResult opens a cursor on the given or default database and
 * walks every row. buildObject creates one instance per row by reflection and copies eleven
 * columns into its fields. Failures are logged and come back as a null list rather than as an
 * exception.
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

public class BaseSymptomManager implements IEntityManager<BaseSymptom> {
	
	private static final String DEFAULT_READ_QUERY = 
			"SELECT * FROM Symptom ";

	private static final String TAG = BaseSymptomManager.class.getSimpleName();
	
	@Override
	public <T extends BaseSymptom> List<T> readAll(Class<T> c, String query, SQLiteDatabase db) {
		// A null query means every row of Symptom. An empty string skips the database and returns
		// null, so callers must tell a null result apart from an empty list.
		if (query == null) {
			query = DEFAULT_READ_QUERY;
		}
		
		List<T> ret = null;
		try {
			if (!query.isEmpty()) {
				ret = constructResult(c, query, db);
			}
			
			
		} catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
		}
		
		return ret;
	}

	
	
	/**
	 * Any exception while querying or building rows throws away the partial list and yields null.
	 * The cursor is closed in every case.
	 */
	private <T extends BaseSymptom> List<T> constructResult(Class<T> c, String query, SQLiteDatabase db) {
		List<T> ret = new ArrayList<T>();
		Cursor cursor = null;
		
		try {
			
			if (db == null) {
				db = DBManager.getDefaultDatabase();
			}
						
			cursor = db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				T obj = buildObject(c, cursor);
				ret.add(obj);
			}
			
		} catch (Exception ex) {
			Log.e(TAG, "Error Creating CodeSet", ex);
			ret = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return ret;
	}

	private <T extends BaseSymptom> T buildObject(Class<T> c, Cursor cursor) {
		T ret = null; 
		try {
			// newInstance needs an accessible no-argument constructor on c. If it fails, the
			// catches below log the error and return null, and constructResult adds that null to
			// the list as an element.
			ret = c.newInstance();
			ret.symptomId = cursor.getString(cursor.getColumnIndex("symptom_id"));
			ret.appointmentId = cursor.getString(cursor.getColumnIndex("appointment_id"));
			ret.symptomCd = cursor.getString(cursor.getColumnIndex("symptom_cd"));
			ret.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
			// Flag columns are integers, and any nonzero value reads as true.
			ret.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
			ret.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
			ret.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
			ret.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
			ret.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
			ret.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
			ret.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;

		} catch (IllegalAccessException e) {
			Log.e(TAG, "Failed ot access class", e);
		}
		catch (InstantiationException e) {
			Log.e(TAG, "Failed ot instantiate object", e);
		}
		
		return ret;
	}

}
