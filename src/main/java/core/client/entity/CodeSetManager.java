/*
 * Empties the CodeSet table on the supplied database, or on the session database when null is
 * passed.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseCodeSetManager;

import net.sqlcipher.database.SQLiteDatabase;

public class CodeSetManager extends BaseCodeSetManager {

    public static boolean deleteAll(SQLiteDatabase txDB) {
        SQLiteDatabase transactionDb = txDB;

        // If no transaction is provided use the default Session Database.
        if (transactionDb == null) {
            transactionDb = UserSession.getInstance().getDatabase();
        }

        transactionDb.execSQL(
                String.format("DELETE FROM %s", "CodeSet"));

        // Always true; a failure appears only as an execSQL exception.
        return true;
    }

}
