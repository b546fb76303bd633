package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseSectionManager;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/** SectionManager class which sits on top of the base section manager.
 */
public class SectionManager extends BaseSectionManager
{
	public static List<Section> getSectionsByFolderId(String folderId)
	{
		// Returns active, non-hidden sections in sequence order. A null hidden_ind makes "<> 1"
		// unknown in SQL, so those rows are excluded too.
		String queryText = String.format("SELECT * FROM %s WHERE %s='%s' COLLATE NOCASE AND %s = 1 AND %s <> 1 ORDER BY %s",
										 "Section",
										 "folder_id",
										 escapeSqlLiteral(folderId),
                                         "active_ind",
                                         "hidden_ind",
                                         "sequence");
		SectionManager sectionMan = new SectionManager();
		return sectionMan.readAll(Section.class, queryText, UserSession.getInstance().getDatabase());
	}

    public static boolean wipeForBaseline(SQLiteDatabase txDB)
    {
        SQLiteDatabase db = txDB;
        if(db == null)
        {// no transaction database given, use the session's
            UserSession sess = UserSession.getInstance();
            db = sess.getDatabase();
        }

        // Deactivates every section row instead of deleting it; true is returned regardless.
        db.execSQL(String.format("UPDATE %s SET %s='false'",
                "Section",
                "active_ind"));

        return true;
    }

    // doubles single quotes so the value stays inside a quoted SQL string literal
    private static String escapeSqlLiteral(String value)
    {
        return (value == null) ? null : value.replace("'", "''");
    }
}
