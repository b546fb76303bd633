/*
 * Document entity whose read accepts a null database. In that case it reads from the current user
 * session's database, then hands the call to the base read.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseDocument;

import net.sqlcipher.database.SQLiteDatabase;

public class Document extends BaseDocument {

    public Document() {}
    public Document(String id){
        this.documentId =  id;
    }

    @Override
    public boolean read(final String id,final SQLiteDatabase txDB) {
        SQLiteDatabase db = txDB;
        // A caller outside a transaction can pass null instead of looking up the session database
        // itself.
        if (txDB == null) {
            db = UserSession.getInstance().getDatabase();
        }
        return super.read(id,db);
    }

}
