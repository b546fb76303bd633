/*
 * Turns the rows of a SQL query over the EmailAddress table into a list of BaseEmailAddress
 * objects, or of a subclass the caller names. readAll picks the query and constructResult runs it
 * and walks the cursor. buildObject creates one instance per row by reflection and copies each
 * column in, using the column names BaseEmailAddress defines. Errors while querying are logged and
 * yield null instead of a list.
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

/**
 * reads EmailAddress rows from database cursors into entity objects
 **/
public class BaseEmailAddressManager implements IEntityManager<BaseEmailAddress> {
	private static final String DEFAULT_READ_QUERY="SELECT * FROM "+BaseEmailAddress.TABLE_NAME+" ";
	private static final String TAG = BaseEmailAddressManager.class.getSimpleName();
	
	/**
	 * construct a list of emailAddress objects by using a specific query
	 */
	@Override
	public <T extends BaseEmailAddress> List<T> readAll(Class<T> type, String query, SQLiteDatabase transactionDatabase){
	
		// A null query reads the whole table. An empty string skips the database and returns null,
		// as does any failure in constructResult.
		if(query == null)
		{
			query = DEFAULT_READ_QUERY;
		}
		
		List<T> retval = null;
		
		try {
			if(!query.isEmpty())
			{
				retval = constructResult(type, query, transactionDatabase);	
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
		}

		return retval;
	}

	/**
	 * construct a List object of a specific type. 
	 */
	private <T extends BaseEmailAddress> List<T> constructResult(Class<T> type,String query, SQLiteDatabase transactionDatabase) {
		// The query runs as given with no bind arguments, so it must be complete SQL. A failure
		// partway returns null.
		List<T> retval = new ArrayList<T>();
		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;
		try {
			if(database == null)
			{
				database = DBManager.getDefaultDatabase();
			}
			cursor = database.rawQuery(query, null);
			// Starting before the first row, moveToNext visits every row, so an empty result gives
			// an empty list, not null.
			while (cursor.moveToNext())
			{
				retval.add(buildObject(type,cursor));
			}
		} catch (Exception e) {
			Log.e(TAG, "Error Creating CodeSet",e);
			retval = null;
		} finally {
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		return retval;
	}

	/**
	 * construct a single emailAddress object of a specific emailAddress type
	 */
	private <T extends BaseEmailAddress> T buildObject(Class<T> type,Cursor cursor)
	{
		try 
		{
			// newInstance needs an accessible no-argument constructor, which also runs that
			// class's defaults before the row overwrites them. If it fails, the method returns
			// null and that null is added to the list.
			T address = type.newInstance();
			// The query must select these columns under these names; this mapping mirrors
			// BaseEmailAddress.read.
			address.emailAddressId=cursor.getString(cursor.getColumnIndex(BaseEmailAddress.COLUMN_EMAILADDRESSID));
			address.participantId=cursor.getString(cursor.getColumnIndex(BaseEmailAddress.COLUMN_PARTICIPANTID));
			address.emailAddressTypeCd=cursor.getString(cursor.getColumnIndex(BaseEmailAddress.COLUMN_EMAILADDRESSTYPECD));
			address.emailAddress=cursor.getString(cursor.getColumnIndex(BaseEmailAddress.COLUMN_EMAILADDRESS));
			address.isConfirmed=cursor.getInt(cursor.getColumnIndex(BaseEmailAddress.COLUMN_ISCONFIRMED))!=0? true : false;
			address.isActive=cursor.getInt(cursor.getColumnIndex(BaseEmailAddress.COLUMN_ISACTIVE))!=0;
			address.createdDtTm=DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseEmailAddress.COLUMN_CREATEDDTTM))); 
			address.createdId=cursor.getString(cursor.getColumnIndex(BaseEmailAddress.COLUMN_CREATEDID));
			address.modifiedDtTm= DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseEmailAddress.COLUMN_MODIFIEDDTTM))); 
			address.modifiedId=cursor.getString(cursor.getColumnIndex(BaseEmailAddress.COLUMN_MODIFIEDID));
			address.rowHash=cursor.getString(cursor.getColumnIndex(BaseEmailAddress.COLUMN_ROWHASH));
			address.rowHashProviderId=cursor.getString(cursor.getColumnIndex(BaseEmailAddress.COLUMN_ROWHASHPROVIDERID));
			address.isSystemDefined=cursor.getInt(cursor.getColumnIndex(BaseEmailAddress.COLUMN_ISSYSTEMDEFINED))!=0? true : false;
			return address;

		} catch (IllegalAccessException iae){
			Log.e(TAG, "Failed ot access class",iae);
		} catch (InstantiationException ie)
		{
			Log.e(TAG, "Failed ot instantiate object",ie);
		}
		return null;
	}

}
