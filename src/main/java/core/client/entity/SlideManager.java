package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseSlide;
import core.client.entity.base.BaseSlideManager;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SlideManager class
 */
public class SlideManager extends BaseSlideManager
{
    /**
     * Escape single quotes for use inside an SQL string literal
     *
     * @param value The raw value
     * @return      The escaped value, or null
     */
    private static String escapeSql(String value)
    {
        // Doubling single quotes keeps the value inside the '...' literal. Null becomes the text
        // null in String.format.
        return value != null ? value.replace("'", "''") : null;
    }

    /**
     * getSlideBySequenceForModule
     *
     * @param moduleId Module id
     * @param sequence Slide sequence
     * @return Slide object
     */
    public static Slide getSlideBySequenceForModule(String moduleId, int sequence, SQLiteDatabase database)
    {
        Slide slide = null;

        // A null moduleId returns null without running a query.
        if (moduleId != null)
        {
            SQLiteDatabase db = database;
            if (db == null)
                db = UserSession.getInstance().getDatabase();

            // The sequence is written unquoted. Inactive slides are included, unlike in
            // getAllSlidesForModule, and the first row wins if several share a sequence.
            String query = String.format("SELECT * FROM Slide WHERE module_id = '%s' AND sequence = %d", escapeSql(moduleId), sequence);
            SlideManager manager = new SlideManager();
            List<Slide> slideList = manager.readAll(Slide.class, query, db);
            slide = slideList.size() > 0 ? slideList.get(0) : null;
        }

        return slide;
    }


    /**
     * Get the slide entity based upon moduleId and sequence number
     *
     * @param moduleId
     * @param slideSequence
     * @return
     */
    public static Slide loadSlideByModuleIdForSequence(String moduleId, long slideSequence, SQLiteDatabase database) {
        Slide slide = null;
        // There is no null guard here, so a null moduleId becomes the literal 'null'. The sequence
        // is quoted as text.
        String strSQL = String.format("SELECT * FROM %s WHERE %s='%s' AND %s='%d'", "Slide", "module_id", escapeSql(moduleId), "sequence", slideSequence);

        SlideManager manager = new SlideManager();
        List<Slide> slideList = manager.readAll(Slide.class, strSQL, database);

        if (slideList.size() > 0) {
            slide = slideList.get(0);
        }

        return slide;
    }

    /**
     * Get all slides for module
     *
     * @param moduleID Module Id
     * @return The list of slides or null
     */
    public static List<Slide> getAllSlidesForModule(String moduleID, SQLiteDatabase database)
    {
        // Build the SQL to get slides for the supplied moduleID
        String strSQL = String.format("SELECT * FROM %s WHERE %s='%s' AND active_ind=1 ORDER BY %s", "Slide", "module_id", escapeSql(moduleID), "sequence");

        // Init the slide array
        List<Slide> slides;

        // Create an Slide Manager and get all slides for the supplied moduleID
        SlideManager lclSlideMgr = new SlideManager();
        slides = lclSlideMgr.readAll(Slide.class, strSQL, database);

        // An empty result becomes null, so callers check for null rather than isEmpty.
        return slides.size() > 0 ? slides : null;
    }

    /**
     * Method used to get all of the slides for a given appointment presentation and its synced appointment.  This will include only
     * slides where there is an associated measure for that presentation/appointment combination
     *
     * @param appointmentPresentationId
     * @return
     */
    public static List<Slide> getAllSlidesForAppointmentPresentation(String appointmentPresentationId, String appointmentId)
    {
        // DISTINCT keeps one row per slide when several measures match it. No ORDER BY is given,
        // so the order is not fixed.
        String strSQL = String.format("SELECT DISTINCT Slide.* FROM Slide, Measure WHERE Slide.slide_id = Measure.slide_id AND Measure.appointment_presentation_id = '%s' AND Measure.appointment_id = '%s'", escapeSql(appointmentPresentationId), escapeSql(appointmentId));

        SlideManager manager = new SlideManager();
        List<Slide> slides = manager.readAll(Slide.class, strSQL, null);

        return slides.size() > 0 ? slides : null;
    }

    /**
     * Get all slides
     *
     * @param query                 The query string
     * @param transactionDatabase   The transactionDatabase
     * @return                      The returned slides
     */
    @Override
    public <T extends BaseSlide> List<T> readAll(Class<T> t, String query, SQLiteDatabase transactionDatabase)
    {
        // Every finder in this class goes through this override, so a null database always means
        // the session database.
        SQLiteDatabase database = transactionDatabase;
        if (database == null)
            database = UserSession.getInstance().getDatabase();
        return super.readAll(t, query, database);
    }
}
