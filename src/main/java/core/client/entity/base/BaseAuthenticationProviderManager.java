/*
 * Loads lists of authentication providers by running a raw SELECT and turning each cursor row into
 * an object of a caller-chosen subclass. readAll picks the query, constructResult walks the
 * cursor, and buildObject creates and fills one object by reflection. buildObject reads each
 * column by the names defined in BaseAuthenticationProvider. Failures are logged rather than
 * thrown, so callers must expect a null list.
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

public class BaseAuthenticationProviderManager   implements
		IEntityManager<BaseAuthenticationProvider> {
	private static final String TAG = BaseAuthenticationProviderManager.class.getSimpleName();

    /**
     * Used when readAll receives a null query; it selects every row of the table.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseAuthenticationProvider.TABLE_NAME + " ";

	/**
	 * Returns null for an empty query string or when reading fails, and otherwise a list that may
	 * be empty. The query runs with no bind arguments, so any values must already be in its text.
	 */
	@Override
	public <T extends BaseAuthenticationProvider> List<T> readAll(Class<T> clazz,
			String query, SQLiteDatabase transactionDatabase) {

        List<T> retval = null;

        if(query == null) {
            query = DEFAULT_READ_QUERY;
        }

        try {
            if(!query.isEmpty()) {
                retval = constructResult(clazz, query, transactionDatabase);
            }
        }catch(Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }

        return retval;
	}

    /**
     * Opens the default database when none is passed, and closes the cursor on every path.
     */
    private <T extends BaseAuthenticationProvider> List<T> constructResult(Class<T> clazz, String selectSQL, SQLiteDatabase sqLiteDatabase) {
        List<T> retval = new ArrayList<T>();
        Cursor cursor = null;

        SQLiteDatabase database = sqLiteDatabase;

        try {
            if(database == null) {
                database = DBManager.getDefaultDatabase();
            }

            cursor = database.rawQuery(selectSQL, null);

            // Rows are added in cursor order. If a row fails, the catch ends the loop and null is
            // returned instead of the rows built so far.
            while(cursor.moveToNext()) {
                retval.add(buildObject(clazz, cursor));
            }

        }catch(Exception e) {
            Log.e(TAG, "Error Creating CodeSet", e);
            retval = null;
        }finally{
            if(cursor != null) {
                cursor.close();
            }
        }

        return retval;
    }


	/**
	 * Creates the object through the class's public no-argument constructor and copies every
	 * column into it. If creation fails, the error is logged and null is returned, and
	 * constructResult then adds that null to the list. A cursor error instead propagates and turns
	 * the whole result into null.
	 */
	@SuppressWarnings("unchecked")
	private <T extends BaseAuthenticationProvider> T buildObject(Class<T> clazz, Cursor cursor) {

        T retval = null;
        try {

            retval = clazz.newInstance();

            retval.authenticationProviderId =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_AUTHENTICATIONPROVIDERID)));
            retval.authenticationProviderTypeId =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_AUTHENTICATIONPROVIDERTYPEID)));
            retval.name =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_NAME)));
            retval.display =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_DISPLAY)));
            retval.endpoint =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_ENDPOINT)));
            retval.endpointPort =  (cursor.getLong(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_ENDPOINTPORT)));
            retval.endpointData =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_ENDPOINTDATA)));
            retval.serviceUsername =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_SERVICEUSERNAME)));
            retval.servicePassword =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_SERVICEPASSWORD)));
            // Flags are true for any nonzero stored integer, so 1 or 2 both give true and 0 gives
            // false.
            retval.isSslRequired =  ((cursor.getInt(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_ISSSLREQUIRED)) != 0));
            retval.domain =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_DOMAIN)));
            retval.isUserDefined =  ((cursor.getInt(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_ISUSERDEFINED)) != 0));
            retval.isDefault =  ((cursor.getInt(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_ISDEFAULT)) != 0));
            retval.isActive =  ((cursor.getInt(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_ISACTIVE)) != 0));
            // Timestamps are stored as ISO 8601 text and parsed by DateHelper, as in
            // BaseAuthenticationProvider.read.
            retval.createdDtTm =  (DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_CREATEDDTTM))));
            retval.createdId =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_CREATEDID)));
            retval.modifiedDtTm =  (DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_MODIFIEDDTTM))));
            retval.modifiedId =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_MODIFIEDID)));
            retval.rowHash =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_ROWHASH)));
            retval.rowHashProviderId =  (cursor.getString(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_ROWHASHPROVIDERID)));
            retval.isSystemDefined =  ((cursor.getInt(cursor.getColumnIndex(BaseAuthenticationProvider.COLUMN_ISSYSTEMDEFINED)) != 0));

        }catch(IllegalAccessException iae) {
            Log.e(TAG, "Failed ot access class", iae);
        }catch(InstantiationException ie) {
            Log.e(TAG, "Failed ot instantiate object", ie);
        }

        return retval;

	
	}
}
