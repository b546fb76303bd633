package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseAppointmentPresentationManager;

import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class AppointmentPresentationManager extends BaseAppointmentPresentationManager {

    /**
     * Returns the earliest-ending appointment presentation whose end time falls
     * between the provided two dates
     * 
     * @param fromDate the start of the range
     * @param toDate the end of the range
     * @return matching appointment presentation
     */
    public static AppointmentPresentation getAppointmentWithinDates(Date fromDate, Date toDate) {
        // Both bounds are inclusive epoch milliseconds, passed as strings. Ascending end time with
        // LIMIT 1 picks the earliest end. With fromDate 1000 and toDate 5000, end times 1000 to
        // 5000 qualify.
        String query =
                String.format(
                        "SELECT * FROM %s WHERE %s >= '%s' AND %s <= '%s' ORDER BY %s LIMIT 1",
                        "AppointmentPresentation",
                        "presentation_end_dt_tm",
                        Long.toString(fromDate.getTime()),
                        "presentation_end_dt_tm",
                        Long.toString(toDate.getTime()),
                        "presentation_end_dt_tm");

        SQLiteDatabase db = UserSession.getInstance().getDatabase();
        AppointmentPresentationManager mgr = new AppointmentPresentationManager();
        List<AppointmentPresentation> appointmentPresentations =
                mgr.readAll(AppointmentPresentation.class, query, db);

        // Null when no presentation ends inside the range.
        return (appointmentPresentations != null) && (appointmentPresentations.size() > 0) ? appointmentPresentations.get(0) : null;
    }

    /**
     * Returns all the appointment presentations for the provided appointment
     *
     * @param appointmentId the appointment of interest
     * @return list of matching appointment presentations
     */
    public static List<AppointmentPresentation> getAppointmentPresentationsForAppointment(String appointmentId) {
        // Quotes in the id are doubled to keep the SQL literal intact.
        String query =
                String.format("SELECT * FROM %s WHERE %s = '%s'",
                        "AppointmentPresentation",
                        "appointment_id",
                        appointmentId == null ? null : appointmentId.replace("'", "''"));

        SQLiteDatabase db = UserSession.getInstance().getDatabase();
        AppointmentPresentationManager mgr = new AppointmentPresentationManager();
        // May return an empty list when the appointment has no presentations.
        return mgr.readAll(AppointmentPresentation.class, query, db);
    }
}
