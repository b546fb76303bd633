/*
 * Address entity whose create, save and read fall back to the session database when passed null,
 * then delegate to the base class.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseAddress;

import net.sqlcipher.database.SQLiteDatabase;

public class Address extends BaseAddress {

    @Override
    public boolean create(SQLiteDatabase txDB) {
        // Create is routed through save, so it gets the same database fallback.
        return save(txDB);
    }

    /**
     * Saves the address, using the session database when no transaction is given.
     */
    @Override
    public boolean save(SQLiteDatabase txDB) {

        SQLiteDatabase transactionDb = txDB;

        if (transactionDb == null) {
            transactionDb = UserSession.getInstance().getDatabase();
        }

        return super.save(transactionDb);
    }

    @Override
	public boolean read(String identifier, SQLiteDatabase txDB) {
		
		SQLiteDatabase transactionDb = txDB;

        // Reads get the same null-database fallback as save.
        if (transactionDb == null) {
            transactionDb = UserSession.getInstance().getDatabase();
        }

        return super.read(identifier, transactionDb);
	}
}
