/*
 * Static Measure lookups by appointment, by appointment presentation, or by slide combined with
 * those ids. Each builds a SELECT over the Measure table and loads it through readAll. The readAll
 * override turns a null database into the user session's database, which is why most lookups pass
 * null. Only getMeasureForSlide filters on active_ind and returns a single row.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseMeasure;
import core.client.entity.base.BaseMeasureManager;

import java.util.List;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

public class MeasureManager extends BaseMeasureManager {
	

	


	public static Measure getMeasureForSlide(UUID appointmentId, UUID slideId){
		Measure measure = new Measure();
		// Both UUIDs must be non-null because toString is called on them. Their text form contains
		// no quotes, so it is used without escaping.
		String sql = String.format("SELECT * FROM %s WHERE %s = '%s' AND %s = '%s' AND %s = 1 ", 
				"Measure", "appointment_id", appointmentId.toString(), "slide_id", slideId.toString(), "active_ind");
		
    	SQLiteDatabase db =UserSession.getInstance().getDatabase();
    	MeasureManager mgr = new MeasureManager();
    	
    	List<Measure> results =mgr.readAll(Measure.class, sql,db);
    	
    	// When several active rows match, the first row readAll returns is used. With no match the
    	// method returns null rather than an empty Measure.
    	if(results != null && results.size() > 0){
    		measure = results.get(0);
    	}
    	else{
    		measure = null;
    	}
		return measure;
	}	
	
	public static List<Measure> getMeasuresForAppointment(String aptId){
		Measure measure = new Measure();
		// Returns every measure of the appointment, including rows whose active_ind is not 1.
		String sql = String.format("SELECT * FROM %s WHERE %s = '%s'", 
				"Measure", "appointment_id", escapeLiteral(aptId));
		
    	
    	MeasureManager mgr = new MeasureManager();
    	
    	return mgr.readAll(Measure.class, sql,null);
    	
		
	}
	
	public static List<Measure> getMeasuresForAppointmentPresentation(String appPresentationID){
		Measure measure = new Measure();
		String sql = String.format("SELECT * FROM %s WHERE %s = '%s'", 
				"Measure", "appointment_presentation_id", escapeLiteral(appPresentationID));
		
    	
    	MeasureManager mgr = new MeasureManager();
    	
    	return mgr.readAll(Measure.class, sql,null);
    	
		
	}
	
	
	public static List<Measure> getMeasuresForAppointmentAndPresentation(String slideId, String appointmentPresentationId, String appointmentId){
		
		// All three ids must match. Arguments are escaped in appointment, slide, presentation
		// order to line up with the placeholders, not in parameter order.
		String sql = String.format("SELECT * FROM Measure WHERE " +
				"appointment_id = '%s' AND slide_id = '%s' AND appointment_presentation_id = '%s' ", escapeLiteral(appointmentId), escapeLiteral(slideId), escapeLiteral(appointmentPresentationId));
		
		MeasureManager mgr = new MeasureManager();
		
		return mgr.readAll(Measure.class, sql,null);
	}
	
	
    /**
     * Doubles single quotes for safe embedding in a quoted literal; a null value becomes the text
     * null.
     */
    private static String escapeLiteral(String value){
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public <T extends BaseMeasure> List<T> readAll( Class<T> type, final String sql,final SQLiteDatabase txDB ){

        // A null argument means the session database; a non-null one is used as given so reads can
        // join a caller's transaction.
        SQLiteDatabase db = txDB;
        if (txDB == null) {
            db = UserSession.getInstance().getDatabase();
        }
        return super.readAll(type,sql,db);
    }
}
