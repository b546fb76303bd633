/*
 * Reads ApplicationView rows in bulk and turns each into an instance of a subclass of
 * BaseApplicationView chosen by the caller. readAll takes a complete SQL query, or a query for all
 * rows when given null, and runs it through constructResult on the given or default database.
 * buildObject maps each cursor row onto a new instance created by reflection. Failures are logged
 * and come back as a null list, not as an exception.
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

public class BaseApplicationViewManager implements IEntityManager<BaseApplicationView> {
	private static final String TAG = BaseApplicationViewManager.class.getSimpleName();
	/**
	 * Used when readAll receives a null query; it selects every row with no filter or ordering.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM ApplicationView ";

	/**
	 * Returns null for an empty query without touching the database, and also null on any failure;
	 * an empty list means the query ran and matched nothing. The query text runs as given, so any
	 * values in it must already be escaped, as the entity's query methods do by doubling quotes.
	 */
	@Override
	public <T extends BaseApplicationView> List<T> readAll(Class<T> clazz, String baseQuery, SQLiteDatabase transactionDatabase) {
		List<T> retval = null;

		if (baseQuery == null) {
			baseQuery = DEFAULT_READ_QUERY;
		}

		try {
			if (!baseQuery.isEmpty())
				retval = constructResult(clazz, baseQuery, transactionDatabase);
		} catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
			// Never Mind we will return null
		}

		return retval;
	}

	/**
	 * Runs the raw query with no bind arguments and collects one object per row in cursor order.
	 * Any exception, including one thrown while a row is mapped, discards the rows gathered so far
	 * and returns null; the cursor is closed either way.
	 */
	private <T extends BaseApplicationView> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
		List<T> retval = new ArrayList<>();
		Cursor c = null;
		SQLiteDatabase database = transactionDatabase;
		
		try {
			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}
			c = database.rawQuery(query, null);

			while (c.moveToNext()) {
				retval.add(buildObject(clazz, c));
			}
		} catch (Exception e) {
			Log.e(TAG, "Error Creating CodeSet", e);
			retval = null;
		} finally {
			if (c != null) c.close();
		}

		return retval;
	}

	/**
	 * clazz needs an accessible no-arg constructor. If reflection fails, the error is logged and
	 * null is returned, and constructResult adds that null to the list as an entry. Columns are
	 * looked up by name, so the query must select every ApplicationView column, as SELECT * does.
	 */
	private <T extends BaseApplicationView> T buildObject(Class<T> clazz, Cursor cur) {
		try {
			T ret = clazz.newInstance();
			ret.applicationViewId =                cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_APPLICATIONVIEWID));
			ret.parentApplicationViewId =          cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_PARENTAPPLICATIONVIEWID));
			ret.applicationViewTypeCd =            cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_APPLICATIONVIEWTYPECD));
			ret.applicationId =                    cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_APPLICATIONID));
			ret.applicationTypeCd =                cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_APPLICATIONTYPECD));
			ret.display =                          cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_DISPLAY));
			ret.imageDocumentId =                  cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_IMAGEDOCUMENTID));
			// Any nonzero integer counts as true, the same rule read in BaseApplicationView uses.
			ret.isPluginSupported =                cur.getInt(cur.getColumnIndex(BaseApplicationView.COLUMN_ISPLUGINSUPPORTED)) == 0 ? false : true;
			ret.isUserPluginSupported =            cur.getInt(cur.getColumnIndex(BaseApplicationView.COLUMN_ISUSERPLUGINSUPPORTED)) == 0 ? false : true;
			ret.pluginPresentationId =             cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_PLUGINPRESENTATIONID));
			ret.sequence =                         cur.getLong(cur.getColumnIndex(BaseApplicationView.COLUMN_SEQUENCE));
			ret.isVisibleInMenu =                  cur.getInt(cur.getColumnIndex(BaseApplicationView.COLUMN_ISVISIBLEINMENU)) == 0 ? false : true;
			ret.isDefault =                        cur.getInt(cur.getColumnIndex(BaseApplicationView.COLUMN_ISDEFAULT)) == 0 ? false : true;
			ret.isActive =                         cur.getInt(cur.getColumnIndex(BaseApplicationView.COLUMN_ISACTIVE)) == 0 ? false : true;
			ret.createdDtTm =                      DateHelper.parseISO8601(cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_CREATEDDTTM)));
			ret.createdId =                        cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_CREATEDID));
			ret.modifiedDtTm =                     DateHelper.parseISO8601(cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_MODIFIEDDTTM)));
			ret.modifiedId =                       cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_MODIFIEDID));
			ret.rowHash =                          cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_ROWHASH));
			ret.rowHashProviderId =                cur.getString(cur.getColumnIndex(BaseApplicationView.COLUMN_ROWHASHPROVIDERID));
			ret.isSystemDefined =                  cur.getInt(cur.getColumnIndex(BaseApplicationView.COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;
			return ret;
		} catch (IllegalAccessException iae) {
			Log.e(TAG, "Failed ot access class", iae);
		} catch (InstantiationException ie) {
			Log.e(TAG, "Failed ot instantiate object", ie);
		}
		return null;
	}
}
