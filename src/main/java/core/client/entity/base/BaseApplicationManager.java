/*
 * Loads Application rows in bulk and turns each one into an instance of BaseApplication or a
 * subclass. readAll chooses the SQL, constructResult runs it on the given or default database and
 * walks the cursor, and buildObject creates each instance by reflection and copies the columns
 * into its public fields with the same conversions that BaseApplication.read uses. Errors are
 * logged and come back as a null list rather than being thrown.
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

public class BaseApplicationManager implements IEntityManager<BaseApplication> {
	private static final String TAG = BaseApplicationManager.class.getSimpleName();
	/**
	 * Used when the caller passes a null query, and reads every row of the table.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM Application ";

	/**
	 * The query runs exactly as given with no bind arguments, so callers such as BaseApplication's
	 * child lookups must quote and escape values themselves. A null query reads all rows, and an
	 * empty one returns null without touching the database.
	 */
	@Override
	public <T extends BaseApplication> List<T> readAll(Class<T> clazz, String query, 
			SQLiteDatabase transactionDatabase) {
		List<T> retval = null;

		if(query == null)
			query =  DEFAULT_READ_QUERY;
		
		try {
			if (!query.isEmpty()) {
				retval = this.constructResult(clazz, query, transactionDatabase);
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
		}

		return retval;
	}
	
	/**
	 * If a row fails mid-way, null is returned instead of the rows built before it, and the
	 * failure is logged.
	 */
	private <T extends BaseApplication> List<T> constructResult(Class<T> clazz, String query, 
			SQLiteDatabase transactionDatabase) {
		List<T> retval = new ArrayList<T>();

		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;

		try {
			if (database == null)
				database = DBManager.getDefaultDatabase();

			// No bind arguments are passed, so the query text must already contain every value.
			cursor = database.rawQuery(query, null);

			while (cursor.moveToNext()) {
				// When buildObject cannot create an instance it returns null, and that null is
				// added to the list without stopping the loop.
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
	
	private <T extends BaseApplication> T buildObject(Class<T> clazz, Cursor cursor) {
		T ret = null;
		
		try {
			// newInstance needs a public no-argument constructor on clazz; for BaseApplication
			// that constructor sets audit defaults, which the column values below then overwrite.
			ret = clazz.newInstance();

			ret.applicationId = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_APPLICATIONID));
			ret.applicationClassCd = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_APPLICATIONCLASSCD));
			ret.applicationTypeCd = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_APPLICATIONTYPECD));
			ret.securityToken = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_SECURITYTOKEN));
			ret.name = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_NAME));
			ret.version = cursor.getLong(cursor.getColumnIndex(BaseApplication.COLUMN_VERSION));
			ret.exchangeVersion = cursor.getLong(cursor.getColumnIndex(BaseApplication.COLUMN_EXCHANGEVERSION));
			ret.minimumVersion = cursor.getLong(cursor.getColumnIndex(BaseApplication.COLUMN_MINIMUMVERSION));
			ret.disclaimerText = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_DISCLAIMERTEXT));
			ret.logoDocumentId = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_LOGODOCUMENTID));
			ret.headerImageDocumentId = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_HEADERIMAGEDOCUMENTID));
			ret.thumbnailDocumentId = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_THUMBNAILDOCUMENTID));
			ret.featureThumbnailDocumentId = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_FEATURETHUMBNAILDOCUMENTID));
			ret.description = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_DESCRIPTION));
			ret.shortDescription = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_SHORTDESCRIPTION));
			ret.releaseNotes = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_RELEASENOTES));
			// Date columns are parsed from ISO 8601 text and flag columns use a nonzero test, as
			// in BaseApplication.read.
			ret.expirationDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_EXPIRATIONDTTM)));
			ret.ownerId = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_OWNERID));
			ret.isActive = 0 != cursor.getInt(cursor.getColumnIndex(BaseApplication.COLUMN_ISACTIVE));
			ret.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_CREATEDDTTM)));
			ret.createdId = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_CREATEDID));
			ret.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_MODIFIEDDTTM)));
			ret.modifiedId = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_MODIFIEDID));
			ret.rowHash = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_ROWHASH));
			ret.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseApplication.COLUMN_ROWHASHPROVIDERID));
			ret.isSystemDefined = 0 != cursor.getInt(cursor.getColumnIndex(BaseApplication.COLUMN_ISSYSTEMDEFINED));

		} catch (IllegalAccessException f) {
			Log.e(TAG, "Failed ot access class", f);
		} catch (InstantiationException f) {
			Log.e(TAG, "Failed ot instantiate object", f);
		}

		return ret;
	}

}
