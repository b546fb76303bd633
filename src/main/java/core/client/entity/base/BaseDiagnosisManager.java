/*
 * Loads rows of the Diagnosis table into objects of a BaseDiagnosis subtype that the caller picks.
 * readAll chooses the query, constructResult runs it on the given or default database and walks
 * the cursor, and buildObject makes one object per row by reflection and fills it by column name.
 * Errors are logged and turned into a null result instead of being thrown.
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

public class BaseDiagnosisManager implements IEntityManager<BaseDiagnosis> {
	
	private static final String TAG = BaseDiagnosisManager.class.getSimpleName();
	
	private static final String DEFAULT_READ_QUERY = 
		  "SELECT * FROM Diagnosis ";
	
	/**
	 * A null query loads every Diagnosis row, and an empty query returns null without touching the
	 * database. Any other text runs as raw SQL, so it must return the column names that
	 * buildObject reads.
	 */
	@Override
	public <T extends BaseDiagnosis> List<T> readAll(Class<T> clazz,
			String query, SQLiteDatabase transactionDatabase) {
		List<T> retval = null;
		if (query == null)
			query = DEFAULT_READ_QUERY;
		try {
			if (!query.isEmpty())
				retval = constructResult(clazz, query, transactionDatabase);
		} catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
		}
		return retval;
	}
	
	private <T extends BaseDiagnosis> List<T> constructResult(Class<T> clazz, 
			String query, SQLiteDatabase transactionDatabase) {
		List<T> retval = new ArrayList<T>();
		net.sqlcipher.Cursor cursor = null;
		SQLiteDatabase database = transactionDatabase;
		try {
			// A null database falls back to DBManager's default, so callers outside a transaction
			// can pass null.
			if (database == null)
				database = DBManager.getDefaultDatabase();
							
			cursor = database.rawQuery(query, null);
									
			// moveToNext starts before the first row, so an empty result gives an empty list, not
			// null.
			while (cursor.moveToNext()) {										
				T obj = buildObject(clazz, cursor);					
				retval.add(obj);
			}			
		} catch (Exception ex) {
			// A failure discards any rows already read and returns null.
			Log.e(TAG, "Error Creating CodeSet", ex);			
			retval = null;
		} finally {
			if (cursor != null)			
				cursor.close();			
		}
		return retval;
	}
	
	/**
	 * The subtype needs a no-argument constructor that Class.newInstance can reach. If reflection
	 * fails, the error is logged and null is returned, and constructResult adds that null to the
	 * list as it is.
	 */
	private <T extends BaseDiagnosis> T buildObject(Class<T> clazz,
			Cursor cursor) {
		try {
			BaseDiagnosis diagnosis = clazz.newInstance();
			
			diagnosis.diagnosisId = cursor.getString(cursor.getColumnIndex("diagnosis_id"));
			diagnosis.appointmentId = cursor.getString(cursor.getColumnIndex("appointment_id"));
			diagnosis.diagnosisCd = cursor.getString(cursor.getColumnIndex("diagnosis_cd"));			
			diagnosis.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
			
			diagnosis.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
			// Integer flags become booleans: 0 gives false and any other value gives true.
			diagnosis.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;

			diagnosis.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
			diagnosis.createdId = cursor.getString(cursor.getColumnIndex("created_id"));			
			diagnosis.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
			diagnosis.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
			diagnosis.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;
			
			return (T) diagnosis;
		} catch (IllegalAccessException e1) {
			Log.e(TAG, "Failed ot access class", e1);
		} catch (InstantiationException e) {
			Log.e(TAG, "Failed ot instantiate object", e);
		}
		return null;
	}
	
}
