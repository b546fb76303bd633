/*
 * Nomenclature manager whose static deleteAll clears the whole Nomenclature table. It uses the
 * given transaction database or falls back to the session database on null, and it never returns
 * false.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseNomenclatureManager;

import net.sqlcipher.database.SQLiteDatabase;

public class NomenclatureManager extends BaseNomenclatureManager {

	
	public NomenclatureManager(){
		super();
	}



	public static boolean deleteAll(final SQLiteDatabase txDB){
		
		SQLiteDatabase db = txDB;
		
        if (txDB == null) {
            db = UserSession.getInstance().getDatabase();
        }

    	String sql = String.format("DELETE FROM %s","Nomenclature");
    	
    	db.execSQL(sql);
    	
		return true;
	}
}
