/*
 * Loads lists of notes from the Note table: readAll chooses the query, constructResult runs it on
 * the given or default database and walks the cursor, and buildObject turns each row into an
 * instance of the requested BaseNote subclass. Columns are looked up by the names declared on
 * BaseNote, so any custom query must return those columns. Failures are logged and come back as a
 * null list.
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

public class BaseNoteManager implements IEntityManager<BaseNote> {
	private static final String TAG = BaseNoteManager.class.getSimpleName();
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseNote.TABLE_NAME + " ";

	@Override
	public <T extends BaseNote> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
		if(query == null){
			query = DEFAULT_READ_QUERY;
		}
		List<T> retval = null;
		try{
			if(!query.isEmpty()) {
				retval = constructResult(clazz, query, transactionDatabase);
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
		}
		return retval;
	}
	
    /**
     * The query runs raw with no bind arguments. If reading fails partway, null is returned
     * instead of the rows built so far.
     */
    private <T extends BaseNote> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<T>();
	    SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;
		try {
			database = database != null ? database : DBManager.getDefaultDatabase();
			cursor = database.rawQuery(query, null);
			// Starting before the first row, moveToNext visits each row once; an empty result
			// yields an empty list, not null.
			while (cursor.moveToNext()) {            	
				// buildObject can return null, and that null is added to the list as is.
				T n = buildObject(clazz, cursor);
				retval.add(n);
			}
			
	    } catch (Exception e) {
	    	Log.e(TAG, "Error Creating CodeSet", e);
	    	retval = null;
	    } finally {
	    	if (cursor != null) cursor.close();
	    }
        return retval;
    }


	/**
	 * Instances are created by reflection, so T needs an accessible no-argument constructor; on
	 * either reflection failure the error is logged and null is returned. The column reads mirror
	 * BaseNote.read.
	 */
	private <T extends BaseNote> T buildObject(Class<T> clazz, Cursor cursor){
		try {
			T n = clazz.newInstance();
			n.noteId = cursor.getString(cursor.getColumnIndex(BaseNote.COLUMN_NOTEID));
		    n.entityTypeCd = cursor.getString(cursor.getColumnIndex(BaseNote.COLUMN_ENTITYTYPECD));
		    n.entityId = cursor.getString(cursor.getColumnIndex(BaseNote.COLUMN_ENTITYID));
		    n.value = cursor.getString(cursor.getColumnIndex(BaseNote.COLUMN_VALUE));
		    n.isActive = cursor.getInt(cursor.getColumnIndex(BaseNote.COLUMN_ISACTIVE)) == 0 ? false : true;
		    n.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseNote.COLUMN_CREATEDDTTM)));
		    n.createdId = cursor.getString(cursor.getColumnIndex(BaseNote.COLUMN_CREATEDID));
		    n.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseNote.COLUMN_MODIFIEDDTTM)));
		    n.modifiedId = cursor.getString(cursor.getColumnIndex(BaseNote.COLUMN_MODIFIEDID));
		    n.noteDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseNote.COLUMN_NOTEDTTM)));
		    n.rowHash = cursor.getString(cursor.getColumnIndex(BaseNote.COLUMN_ROWHASH));
		    n.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseNote.COLUMN_ROWHASHPROVIDERID));
		    n.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseNote.COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;
		    return n;
		}	catch (IllegalAccessException e) {
			Log.e(TAG, "Failed ot access class",e);
		}	catch (InstantiationException e) {
			Log.e(TAG, "Failed ot instantiate object",e);
		}

        return null;
	}
}
