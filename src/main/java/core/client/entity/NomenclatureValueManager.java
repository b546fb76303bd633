/*
 * Nomenclature value manager whose static deleteAll empties the NomenclatureValue table in one
 * statement. It falls back to the user session's database when passed null. Its return is always
 * true.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseNomenclatureValueManager;

import net.sqlcipher.database.SQLiteDatabase;

public class NomenclatureValueManager extends BaseNomenclatureValueManager{

	
	public NomenclatureValueManager(){
		super();
	}
	
	public static boolean deleteAll(final SQLiteDatabase txDB){
		
		
		SQLiteDatabase db = txDB;
		
        if (txDB == null) {
            db = UserSession.getInstance().getDatabase();
        }
		
		String sql = String.format("DELETE FROM %s","NomenclatureValue");
		
		db.execSQL(sql);
		
		return true;
	}

	
}
