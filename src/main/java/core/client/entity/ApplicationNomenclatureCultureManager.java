/*
 * Clears every row of the ApplicationNomenclatureCulture table, using the given database or the
 * session database when none is passed.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseApplicationNomenclatureCultureManager;

import net.sqlcipher.database.SQLiteDatabase;

public class ApplicationNomenclatureCultureManager extends BaseApplicationNomenclatureCultureManager {

    public static boolean deleteAll(SQLiteDatabase txDB) {
        SQLiteDatabase transactionDb = txDB;

        // If no transaction is provided use the default Session Database.
        if (transactionDb == null) {
            transactionDb = UserSession.getInstance().getDatabase();
        }

        transactionDb.execSQL("DELETE FROM ApplicationNomenclatureCulture");

        // Always true; a failed delete shows up only as an exception from execSQL.
        return true;
    }

}
