/*
 * Loads Folder rows into a BaseFolder subclass that the caller chooses. readAll picks the query.
 * constructResult runs it on the given or default database and walks the cursor. buildObject
 * creates each object by reflection and copies the thirteen Folder columns using BaseFolder's
 * column constants. No state is kept between calls.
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

public class BaseFolderManager implements IEntityManager<BaseFolder> {

	private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseFolder.TABLE_NAME + " ";
	
	private static final String TAG = BaseFolderManager.class.getSimpleName();
	
	/**
	 * A null query reads every Folder row, and an empty one returns null without touching the
	 * database. Any failure also returns null, so callers must check for null as well as for an
	 * empty list.
	 */
	@Override
	public <T extends BaseFolder> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
		if(query == null) query = DEFAULT_READ_QUERY;
		List<T> retval = null;
		try {
			if (!query.isEmpty()) {
				retval = constructResult(clazz, query, transactionDatabase);
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
		}
		return retval;
	}

	/**
	 * Any custom query must return every column named in BaseFolder, because buildObject looks
	 * each one up by name. A transaction database keeps the read inside the caller's transaction.
	 */
	private <T extends BaseFolder> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
		List<T> retval = new ArrayList<T>();
		Cursor cursor = null;
		SQLiteDatabase database = transactionDatabase;
		try {
			if(database == null) database = DBManager.getDefaultDatabase();
			cursor = database.rawQuery(query, null);
			while (cursor.moveToNext()) {
				T build = buildObject(clazz, cursor);
				retval.add(build);
			}
		} catch (Exception e) {
			// An error stops the loop, and null is returned instead of a partial list.
			Log.e(TAG, "Error Creating CodeSet", e);
			retval = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return retval;
	}

	/**
	 * This method builds an 'T' object from a database cursor
	 * 
	 * @param clazz = class of 'T'
	 * @param cursor = the database cursor containing the property columns.
	 * @return T object.
	Property Count=13
	*/
	@SuppressWarnings("unchecked")
	private <T extends BaseFolder> T buildObject(Class<T> clazz, Cursor cursor) {
		try {
			// The class needs an accessible no-argument constructor. If reflection fails, an
			// exception is thrown and the whole read fails.
			BaseFolder folder = clazz.newInstance();
			// newInstance runs the no-argument constructor, so its defaults are set first and then
			// overwritten by each column below.
			folder.folderId = cursor.getString(cursor.getColumnIndex(BaseFolder.COLUMN_FOLDERID));
			folder.applicationId = cursor.getString(cursor.getColumnIndex(BaseFolder.COLUMN_APPLICATIONID));
			folder.name = cursor.getString(cursor.getColumnIndex(BaseFolder.COLUMN_NAME));
			folder.thumbnailDocumentId = cursor.getString(cursor.getColumnIndex(BaseFolder.COLUMN_THUMBNAILDOCUMENTID));
			folder.sequence = cursor.getLong(cursor.getColumnIndex(BaseFolder.COLUMN_SEQUENCE));
			// A stored 1, or any non-zero value, gives true; 0 gives false.
			folder.isActive = (cursor.getInt(cursor.getColumnIndex(BaseFolder.COLUMN_ISACTIVE))) != 0;
			folder.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseFolder.COLUMN_CREATEDDTTM)));
			folder.createdId = cursor.getString(cursor.getColumnIndex(BaseFolder.COLUMN_CREATEDID));
			folder.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseFolder.COLUMN_MODIFIEDDTTM)));
			folder.modifiedId = cursor.getString(cursor.getColumnIndex(BaseFolder.COLUMN_MODIFIEDID));
			folder.rowHash = cursor.getString(cursor.getColumnIndex(BaseFolder.COLUMN_ROWHASH));
			folder.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseFolder.COLUMN_ROWHASHPROVIDERID));
			folder.isSystemDefined = (cursor.getInt(cursor.getColumnIndex(BaseFolder.COLUMN_ISSYSTEMDEFINED))) != 0;
			// The unchecked cast holds because the object was created by clazz.newInstance().
			return (T)folder;
		} catch (IllegalAccessException e) {
			Log.e(TAG, "Failed ot access class", e);
		} catch (InstantiationException e) {
			Log.e(TAG, "Failed ot instantiate object", e);
		}
		// This is reached only after a reflection failure has been logged. Throwing makes
		// constructResult's catch end the loop and return null, so no null element ever enters the
		// list.
		throw new IllegalStateException("Failed to build folder from cursor");
	}
}
