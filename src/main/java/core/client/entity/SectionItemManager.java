package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseSectionItemManager;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/** SectionItemManager class which sits on top of the base section item manager.
 */
public class SectionItemManager extends BaseSectionItemManager
{
	public static List<SectionItem> getSectionItemsForSectionId(String sectionId)
	{
		// Returns only active items, in sequence order. The id matches case-insensitively, and the
		// read always uses the session database.
		String queryText = String.format("SELECT * FROM %s WHERE %s='%s' COLLATE NOCASE AND %s=1 ORDER BY %s",
										 "SectionItem",
										 "section_id",
										 escapeSqlLiteral(sectionId), 
										 "active_ind",
										 "sequence");
		SectionItemManager sectionItemManager = new SectionItemManager();
		return sectionItemManager.readAll(SectionItem.class, queryText, UserSession.getInstance().getDatabase());
	}

    public static boolean wipeForBaseline(SQLiteDatabase txDB)
    {
        SQLiteDatabase db = txDB;
        if(db == null)
        {// no transaction database given, use the session's
            UserSession sess = UserSession.getInstance();
            db = sess.getDatabase();
        }

        // Marks every row of every section inactive instead of deleting it. No condition limits
        // the update, and true is returned regardless.
        db.execSQL(String.format("UPDATE %s SET %s='false'",
                "SectionItem",
                "active_ind"));

        return true;
    }

    // doubles single quotes so the value stays inside a quoted SQL string literal
    private static String escapeSqlLiteral(String value)
    {
        return (value == null) ? null : value.replace("'", "''");
    }
}
