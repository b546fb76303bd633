/*
 * Entity topic manager whose static deleteAll empties the EntityTopic table with one DELETE. It
 * uses the session database when the caller passes null, and it never returns false.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseEntityTopicManager;

import net.sqlcipher.database.SQLiteDatabase;

public class EntityTopicManager extends BaseEntityTopicManager{

	
	public EntityTopicManager(){
		super();
	}
	
	public static boolean deleteAll(final SQLiteDatabase txDB){
		SQLiteDatabase db = txDB;
        if (txDB == null) {
            db = UserSession.getInstance().getDatabase();
        }

    	String sql = String.format("DELETE FROM %s","EntityTopic");
    	db.execSQL(sql);
    	
		return true;
	}
}
