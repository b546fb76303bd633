/*
 * Deletes all CodeValueGroup rows, using the given database or falling back to the session
 * database when none is supplied.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseCodeValueGroupManager;

import net.sqlcipher.database.SQLiteDatabase;

public class CodeValueGroupManager extends BaseCodeValueGroupManager {

    public static boolean deleteAll(SQLiteDatabase txDB) {
        SQLiteDatabase transactionDb = txDB;

        // If no transaction is provided use the default Session Database.
        if (transactionDb == null) {
            transactionDb = UserSession.getInstance().getDatabase();
        }

        transactionDb.execSQL(
                String.format("DELETE FROM %s", "CodeValueGroup"));

        // Returned unconditionally; a failed delete is reported only by an execSQL exception.
        return true;
    }

}
