/*
 * Static Module lookups by presentation, by presentation and sequence, and by appointment
 * presentation through the Slide and Measure tables. Each escapes caller strings, builds a SELECT
 * and loads rows through the readAll override, which turns a null database into the session
 * database. Single-row lookups return null when nothing matches. The list lookups return null
 * instead of an empty list, so callers must check for null.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseModule;
import core.client.entity.base.BaseModuleManager;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ModuleManager  extends BaseModuleManager{
	
	public static Module getModuleBySequenceForPresentation(String presentationId, int sequence, final SQLiteDatabase txDb) {
        // A null id returns early, so no query is built with the text null as the id.
        if (presentationId == null) {
            return null;
        }

        SQLiteDatabase db = txDb;
        if (txDb == null) {
            db = UserSession.getInstance().getDatabase();
        }

        // The sequence is an int placed with %d, so it needs no quoting or escaping. Example:
        // sequence 3 gives "sequence = 3".
        String sql = String.format("SELECT * FROM %s WHERE %s = '%s' AND %s = %d",
                    "Module",
                    "presentation_id", escapeLiteral(presentationId),
                    "sequence", sequence);

        ModuleManager manager = new ModuleManager();
        List<Module> results = manager.readAll(Module.class, sql, db);
        Module module = null;
        
        // If several modules share the sequence, the first row readAll returns wins; none gives
        // null.
        if (results.size() > 0){
            module = results.get(0);
        }
        return module;
    }
	public static Module loadModuleByPresentationId(String presenId, final SQLiteDatabase txDB ){

        String sql = String.format("SELECT * FROM %s WHERE %s='%s'", "Module", "presentation_id", escapeLiteral(presenId));
        ModuleManager mm = new ModuleManager();
        // No ORDER BY, so with several modules for the presentation the one returned depends on
        // the database's row order. A null txDB reaches the readAll override, which substitutes
        // the session database.
        List<Module> mods = mm.readAll(Module.class, sql,txDB);
        return (mods.size() > 0)? mods.get(0): null;
    }
	
	/** Get All modules that are assigned to the provided presentationId
     *  Returns null if no modules found
     *
     * @param presentationId - presentationId to get modules for
     * @param txDB - the database
     * @return return All Module for a presentation
     */
    public static List<Module> getAllModulesForPresentation(String presentationId, final SQLiteDatabase txDB ) {
    	
        String sql = String.format("SELECT * FROM %s WHERE %s='%s' ORDER BY %s",
                            "Module",
                            "presentation_id", escapeLiteral(presentationId),
                            "sequence");
        SQLiteDatabase db;
        if (txDB == null) {
            db = UserSession.getInstance().getDatabase();
        }else{
        	db = txDB;
        }

        ModuleManager mm = new ModuleManager();
        List<Module> modules = mm.readAll(Module.class, sql,db);
        // An empty result becomes null, so callers get either a non-empty list ordered by sequence
        // or null.
        if(modules.size() <= 0){
        	modules = null;
        }
        return modules;
    }

    /** Get all Modules whose slides have measures for the appointment presentation
     *  Returns null if no modules found
     *
     * @param appPresentationID - appointment presentation id
     * @param appID - appointment id
     * @return return All Modules for the appointment presentation
     */
    public static List<Module> getAllModulesForAppointmentPresentation(String appPresentationID, String appID){
        // Joins Module to Slide on module_id and Slide to Measure on slide_id, keeping measures of
        // the given appointment presentation and appointment. DISTINCT collapses a module with
        // several measured slides to one row. Example: two measured slides in module M give M
        // once.
        String sql = String.format("SELECT DISTINCT Module.* FROM Module, Slide, Measure WHERE " +
                "Module.module_id = Slide.module_id AND Slide.slide_id = Measure.slide_id AND " +
                "Measure.appointment_presentation_id = '%s' AND Measure.appointment_id = '%s'",escapeLiteral(appPresentationID), escapeLiteral(appID));

        SQLiteDatabase db = UserSession.getInstance().getDatabase();
        ModuleManager mm = new ModuleManager();
        List<Module> modules = mm.readAll(Module.class, sql,db);
        // As with getAllModulesForPresentation, no matches yields null rather than an empty list.
        if(modules.size() <= 0){
        	modules = null;
        }

        return modules;
    }

    /**
     * Doubles each single quote so the value stays inside its literal; a null value becomes the
     * text null.
     */
    private static String escapeLiteral(String value){
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public <T extends BaseModule> List<T> readAll( Class<T> type, final String sql,final SQLiteDatabase txDB ){

        // Any static lookup here that passes null therefore reads from the session database. A
        // non-null database is passed through unchanged.
        SQLiteDatabase db = txDB;
        if (txDB == null) {
            db = UserSession.getInstance().getDatabase();
        }
        return super.readAll(type,sql,db);
    }
}
