package intouch.client.common.sqlite;

import android.content.Context;

import com.fennero.core.helpers.AssetHelper;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.utils.ITLog;

import intouch.client.common.DBManager;
import intouch.client.common.interfaces.SQLiteTransaction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQLiteHelper {
	// Class  Members
	private static final String TAG = "SqlConstants";
	private static String mSchemaFileName;
	private static Context mContext;
	private static boolean mEncryptionEnabled;
	private static boolean Initialized = false;
	private static HashMap<String, Object> databaseHandles;
	private static List<SQLiteDatabase> OpenDatabases = new ArrayList<SQLiteDatabase>();
	public static SQLiteDatabase currentUserDatabase;
	public static String BaselineDbScript;

	public static void initializeSqliteSchema(String dbName) {
		// Setup vars
		final String databaseName = dbName;
		final String cr = "\n";

		// Read schema def from assets
		String fileData = AssetHelper.readFile("AlloraClientDB.txt");
		if (fileData == null) {
			ITLog.e(TAG, "Failed to read schema file");
		} else {
			// Split commands by string
			final String[] rows = fileData.split(cr);
			final net.sqlcipher.database.SQLiteDatabase dbw = DBManager.openDatabase(databaseName);
			DBManager.inTransaction(dbw, new SQLiteTransaction() {
				@Override
				public boolean run(net.sqlcipher.database.SQLiteDatabase db) {
					for (String cmd : rows) {
						String c = cmd.trim();
						if (c.length() > 0) {
							dbw.execSQL(cmd);
						}
					}
					return true;
				}
			});
			createLocalSettingsTable(dbw);
		}
	}
	
	/**
	 * Creates a table for local-only settings.
	 *
	 * @param db
	 */
	protected static void createLocalSettingsTable(net.sqlcipher.database.SQLiteDatabase db) {
		if (db != null) {
			String cmd = "CREATE TABLE IF NOT EXISTS LocalSettings "+ 
					"(setting_name TEXT PRIMARY KEY, " + 
						"setting_category TEXT, " +
						"setting_key TEXT, " + 
						"setting_value TEXT, " + 
						"created_dt_tm TEXT NOT NULL, " + 
						"modified_dt_tm TEXT " +
				");";
			db.execSQL(cmd);
		}
	}

	/**
	 * Method for checking if a database exists without opening it on disk
	 * @param dbName
	 * @return
	 */
	public static boolean databaseExists(String dbName) {
		File dbFile = new File(PathHelper.getDatabasePath(dbName));
		return dbFile.exists();
	}

	/**
	 * Run the check on the list of open databases and if they leak for an extended period of time
	 * because they haven't been closed then they will warn on it.
	 * @return Return true if something is leaking and false otherwise.
	 */
	public static boolean getHandleLeaks() {
		boolean leaked = false;
		for(SQLiteDatabase w : OpenDatabases) {
			if (w.hasLeaks()) {
				leaked = true;
			}
		}
		return leaked;
	}
}
