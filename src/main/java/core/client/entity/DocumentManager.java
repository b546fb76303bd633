/*
 * Document manager whose readAll substitutes the user session's database when the caller passes
 * null. The SQL and target type are passed unchanged to the base readAll.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseDocument;
import core.client.entity.base.BaseDocumentManager;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DocumentManager extends BaseDocumentManager {

    @Override
    public <T extends BaseDocument> List<T> readAll( Class<T> type, final String sql,final SQLiteDatabase txDB ) {

        SQLiteDatabase db = txDB;
        // Only a null argument is replaced, so a caller's transaction database is kept and reads
        // share that transaction.
        if (txDB == null) {
            db = UserSession.getInstance().getDatabase();
        }
        return super.readAll(type,sql,db);
    }

}
