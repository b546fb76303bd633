package intouch.client.common;

import com.fennero.core.helpers.PathHelper;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.utils.ITLog;

import intouch.client.common.interfaces.SQLiteTransaction;

import java.io.File;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Creates/Opens sqlite databases
 * supports transactions for update/insert/delete queries
 */
public class DBManager {
	private static final String TAG = DBManager.class.getSimpleName();
	private static final String DB_KEY_CONST = Defines.VALUE_CRYPTO_SUGGESTED_KEY;
	/**
	 * Open handles by id; nothing here closes or removes them.
	 */
	private static final HashMap<String, SQLiteDatabase> dbHandles = new HashMap<String, SQLiteDatabase>();
	
	/**
	 * Read only on the first open of an id; later changes do not affect handles already cached.
	 */
	public static boolean encryptionEnabled = false;
	static
	{
		// Initialize SQL Cipher
		SQLiteDatabase.loadLibs(CApplication.getInstance().getContext());
	}
	
	/**
	 * Try to open user's database if it exists already.  If not, create it.
	 * Returns null for a null id.  The app database is attached as well.
	 * @param db id naming the database
	 * @return the open database, or null
	 */
    public static SQLiteDatabase openDatabase(String db)
    {
		SQLiteDatabase writableDatabase = null;
		if (db == null)
		{
			writableDatabase = null;
		}
		else if (dbHandles.containsKey(db))
		{
			writableDatabase = dbHandles.get(db);
		}
		else 
		{
			String dbPath = PathHelper.getDatabasePath(db);
			ITLog.d(TAG, "Opening Database: " + dbPath);
			
			File f = new File(dbPath);
			if (!f.exists())
			{
				// Makes the path as directories, then deletes the last one, leaving the parent
				// folders in place for the new file.
				f.mkdirs();
				f.delete();
			}
			
			// Attempt to open the database for write access
			String k = "";
			if (encryptionEnabled) {
			    k = createDBKey(db);
			}
			writableDatabase = SQLiteDatabase.openOrCreateDatabase(f, k, null);

			// attach the default db to this db
			if (!db.equals("app") && !db.equals("00000000-0000-0000-0000-000000000001"))
			{
				String appDbPath = PathHelper.getDatabasePath("app");
				
				String sql = String.format("ATTACH DATABASE '%s' AS appdb", appDbPath);
				if (encryptionEnabled) {
					sql = String.format("ATTACH DATABASE '%s' AS appdb KEY '%s'", appDbPath, createDBKey("app"));
				}
				writableDatabase.execSQL(sql);
			}
				
			// Store the connection in a lookup
			dbHandles.put(db, writableDatabase);
		}
		
		return writableDatabase;
    }
    
    public static SQLiteDatabase getDefaultDatabase()
    {
    	return openDatabase("app");
    }
    
    public static boolean inTransaction(SQLiteDatabase sqlDatabase, SQLiteTransaction transactionCode)
    {
    	boolean success = false;
    	if (sqlDatabase == null)
    	{
    		ITLog.w(TAG, "Null database passed to transaction");
    		success = false;
    	}
    	else if (transactionCode == null)
    	{
    		ITLog.w(TAG, "Null transaction block passed");
    		success = false;
    	}
    	else
    	{
    		// One lock for every database, so transactions run one at a time.
    		synchronized (DB_KEY_CONST) {
	    		sqlDatabase.beginTransaction();
				try
				{
					success = transactionCode.run(sqlDatabase);
				}
				catch (Exception ex)
				{
					ITLog.e(TAG, "Transaction failed", ex);
					success = false;
				}
				
				// Without this mark endTransaction rolls back, so a false return or an exception
				// undoes the work.
				if (success) { sqlDatabase.setTransactionSuccessful(); }
				sqlDatabase.endTransaction();
    		}
    	}
    	
    	return success;
    }

    private static String createDBKey(String userId) {
        // Id u1 gives "u1-" plus DB_KEY_CONST; changing this format stops existing encrypted files
        // from opening.
        String k = String.format("%s-%s", userId, DB_KEY_CONST);
        return k;
    }
}
