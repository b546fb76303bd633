/*
 * Module entity that adds a public thumbnailFilename field to BaseModule. Its read override swaps
 * a null database for the user session's database before calling the base read with the same key.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseModule;

import net.sqlcipher.database.SQLiteDatabase;

public class Module extends BaseModule{

    public String thumbnailFilename;

    public Module() {
        super();
    }

    /**
     * A null database means the session database, where modules are stored.
     */
    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase)
    {
        return super.read(primaryKey, transactionDatabase != null ? transactionDatabase : UserSession.getInstance().getDatabase());
    }

}
