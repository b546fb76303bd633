/*
 * Wipes the Culture table on the passed database, defaulting to the session database when null is
 * given.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseCultureManager;

import net.sqlcipher.database.SQLiteDatabase;

public class CultureManager extends BaseCultureManager {

    public static boolean deleteAll(SQLiteDatabase txDB) {
        SQLiteDatabase transactionDb = txDB;

        // If no transaction is provided use the default Session Database.
        if (transactionDb == null) {
            transactionDb = UserSession.getInstance().getDatabase();
        }

        transactionDb.execSQL(
                String.format("DELETE FROM %s", "Culture"));

        // Always true; failures show up only as execSQL exceptions.
        return true;
    }

}
