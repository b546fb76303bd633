/*
 * Entity property manager whose static deleteAll empties the EntityProperty table. It runs against
 * the given transaction database or, when null, the user session's database. It never returns
 * false.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseEntityPropertyManager;

import net.sqlcipher.database.SQLiteDatabase;

public class EntityPropertyManager extends BaseEntityPropertyManager {
	
	public EntityPropertyManager(){
		super();
		
	}
	
	public static boolean deleteAll(final SQLiteDatabase txDB){
		SQLiteDatabase db = txDB;
        if (txDB == null) {
            db = UserSession.getInstance().getDatabase();
        }

    	String sql = String.format("DELETE FROM %s","EntityProperty");
    	db.execSQL(sql);
    	
		return true;
	}
	
}
