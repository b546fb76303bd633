/*
 * Removes every EntityMessage row in one DELETE, using the given database or, if it is null, the
 * session database. It never returns false, so a failure can only show up as an exception.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseEntityMessageManager;

import net.sqlcipher.database.SQLiteDatabase;

public class EntityMessageManager extends BaseEntityMessageManager {
	
	public static boolean deleteAll(final SQLiteDatabase txDB){
		SQLiteDatabase db = txDB;
        if (txDB == null) {
            db = UserSession.getInstance().getDatabase();
        }

    	String sql = String.format("DELETE FROM %s","EntityMessage");
    	db.execSQL(sql);
    	
		return true;
	}
	
}
