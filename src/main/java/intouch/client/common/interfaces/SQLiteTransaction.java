package intouch.client.common.interfaces;

import net.sqlcipher.database.SQLiteDatabase;

public interface SQLiteTransaction {
	/**
	 * Run multiple db commands in a wrapped transaction that gets automatically
	 * rolled back if needed. The transaction is committed if true is returned
	 * and rolled back if false is returned by run or an unhandled exception is
	 * thrown
	 * 
	 * @param db
	 *            DB
	 * @return boolean
	 */
	boolean run(SQLiteDatabase db);
}
