/*
 * Loads rows of the Document table into objects of a BaseDocument subtype that the caller picks,
 * using the column constants BaseDocument defines. readAll chooses the query, constructResult runs
 * it on the given or default database and iterates the cursor, and buildObject creates and fills
 * one object per row by reflection. Errors are logged and surfaced as a null result.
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

public class BaseDocumentManager implements IEntityManager<BaseDocument> {	
	
	private static final String TAG = BaseDocumentManager.class.getSimpleName();
	
	private static final String DEFAULT_READ_QUERY = 
		  "SELECT * FROM " + BaseDocument.TABLE_NAME + " ";
	
	/**
	 * A null query loads every Document row, and an empty one returns null without querying. Any
	 * other SQL runs raw and must return the columns that buildObject reads.
	 */
	@Override
	public <T extends BaseDocument> List<T> readAll(Class<T> clazz,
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
	
	private <T extends BaseDocument> List<T> constructResult(Class<T> clazz, 
			String query, SQLiteDatabase transactionDatabase) {
		List<T> retval = new ArrayList<T>();
		net.sqlcipher.Cursor cursor = null;
		SQLiteDatabase database = transactionDatabase;
		try {
			// A null database falls back to DBManager's default, matching how BaseDocument
			// resolves its database.
			if (database == null)
				database = DBManager.getDefaultDatabase();
							
			// No selection arguments are bound, so any values must already be written into the
			// query text, quoted as escapeLiteral does.
			cursor = database.rawQuery(query, null);
									
			while (cursor.moveToNext()) {										
				T obj = buildObject(clazz, cursor);					
				retval.add(obj);
			}			
		} catch (Exception ex) {
			// Rows read before a failure are discarded, and null is returned.
			Log.e(TAG, "Error Creating CodeSet", ex);			
			retval = null;
		} finally {
			if (cursor != null)			
				cursor.close();			
		}
		return retval;
	}
	
	/**
	 * Maps the same columns as BaseDocument.read, but builds a fresh object per row instead of
	 * filling an existing one. The subtype needs a no-argument constructor; a reflection failure
	 * gives null, which constructResult still adds to the list.
	 */
	private <T extends BaseDocument> T buildObject(Class<T> clazz,
			Cursor cursor) {
		try {
			BaseDocument document = clazz.newInstance();
			
			document.documentId = cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_DOCUMENTID));
			document.documentTypeCd = cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_DOCUMENTTYPECD));			
			document.contentTypeCd = cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_CONTENTTYPECD));
			document.name = cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_NAME));
			document.path = cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_PATH));
			// size comes back through getLong, the reverse of save binding it as Long.toString
			// text.
			document.size = cursor.getLong(cursor.getColumnIndex(BaseDocument.COLUMN_SIZE));
			document.hashValue = cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_HASHVALUE));
			document.isActive = cursor.getInt(cursor.getColumnIndex(BaseDocument.COLUMN_ISACTIVE)) != 0;
			document.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_CREATEDDTTM)));
			document.createdId = cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_CREATEDID));
			document.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_MODIFIEDDTTM)));
			document.modifiedId = cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_MODIFIEDID));
			document.tag = cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_TAG));			
			document.rowHash = cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_ROWHASH));
			document.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseDocument.COLUMN_ROWHASHPROVIDERID));
			document.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseDocument.COLUMN_ISSYSTEMDEFINED)) != 0;
			
			return (T) document;
		} catch (IllegalAccessException e1) {
			Log.e(TAG, "Failed ot access class", e1);
		} catch (InstantiationException e) {
			Log.e(TAG, "Failed ot instantiate object", e);
		}
		return null;
	}
	
}
