/*
 * Entity tag manager whose wipeForBaseline sets active_ind to the text 'false' on every EntityTag
 * row instead of deleting the rows. The update runs on the given database or on the session
 * database when that is null.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseEntityTagManager;

import net.sqlcipher.database.SQLiteDatabase;

public class EntityTagManager extends BaseEntityTagManager{
	
	public EntityTagManager(){
		super();
	}
	
	public static boolean wipeForBaseline(final SQLiteDatabase txDB){
		SQLiteDatabase db =txDB;
		
        if (txDB == null) {
            db = UserSession.getInstance().getDatabase();
        }
        
		// The UPDATE has no WHERE clause, so every row in the table is changed.
		String sql = String.format("UPDATE %s SET %s='false'", "EntityTag", "active_ind");
		db.execSQL(sql);		
		return true;
	}
}
