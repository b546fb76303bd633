package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseSlide;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Slide
 */
public class Slide extends BaseSlide {

    public String slideDocumentId;
    public String thumbnailFilename;

    public String slideFilename;

    /**
     * Get thumbnail file
     *
     * @return    The thumbnail file
     */
    public String getThumbnailFile()
    {
        // Init the current thumbnail document Id
        String val = null;
        String documentId = thumbnailDocumentId;

        // Get the database
        SQLiteDatabase db = UserSession.getInstance().getDatabase();

        // Get the thumbnail document
        if (documentId != null && !"00000000-0000-0000-0000-000000000000".equals(documentId))
        {
            Document doc = new Document();
            doc.documentId = documentId;
            // The document name is returned only when the read succeeds; every other case returns
            // null.
            if (doc.read(null, db))
                val = doc.name;
        }

        return val;
    }

    /**
     * Get entity actions
     *
     * @param eventCode    The event code
     * @return             The entity actions
     */
    public List<EntityAction> getEntityActions(String eventCode)
    {
        List<EntityAction> actions = EntityActionManager.getActionsForSlide(slideId);
        if (actions != null)
        {
            List<EntityAction> ret = new ArrayList<EntityAction>();
            for (EntityAction ea : actions)
            {
                // The match is case-sensitive. A null actionCd throws, and a null eventCode
                // matches nothing.
                if (ea.actionCd.equals(eventCode))
                    ret.add(ea);
            }
            // Callers must handle both cases: an empty list when nothing matches, and null when
            // the manager returns no list.
            return ret;
        }
        return null;
    }

    /**
     * Read the slide
     *
     * @param primaryKey            The primary key
     * @param transactionDatabase   The transaction database
     * @return                      The boolean status
     */
    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase)
    {
        SQLiteDatabase database = transactionDatabase;
        // A null database falls back to the session database, so reads also work outside a
        // transaction.
        if (database == null)
            database = UserSession.getInstance().getDatabase();
        return super.read(primaryKey, database);
    }
}
