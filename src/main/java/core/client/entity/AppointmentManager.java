package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseAppointmentManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class AppointmentManager extends BaseAppointmentManager {

    /**
     * Returns all the appointments that have start and end time matching the provided date
     *
     * @param date to match against appointment start and end time
     * @return list of appointments matching the provided parameters
     */
    public static List<Appointment> getAppointmentsWithinDate(Date date) {

        // Returns null when no appointments are stored, and an empty list when some exist but none
        // match.
        List<Appointment> appointments = null;

        SQLiteDatabase db = UserSession.getInstance().getDatabase();
        AppointmentManager mgr = new AppointmentManager();
        List<Appointment> tmpAppointments = mgr.readAll(Appointment.class, null, db);
        if (tmpAppointments != null && tmpAppointments.size() > 0) {
            for (Appointment app : tmpAppointments) {
                if (appointments == null) {
                    appointments = new ArrayList<Appointment>();
                }
                // Inclusive window from planned start to start plus plannedDuration in
                // milliseconds; start 1000 with duration 500 matches times 1000 to 1500.
                long startTime = app.plannedStartDtTm.getTime();
                long endTime = startTime + app.plannedDuration;
                if (date.getTime() >= startTime && date.getTime() <= endTime) {
                    appointments.add(app);
                }
            }
        }

        return appointments;
    }

    /**
     * Returns the appointments that are not yet sent to the server
     *
     * @return list of unsent appointments
     */
    public static List<Appointment> getUnsentAppointments() {
        // Rows whose status_cd differs from one fixed code. Rows with a NULL status_cd are
        // excluded too, since != with NULL is never true in SQL.
        String query = String.format("SELECT * FROM %s WHERE %s != '%s' ",
                "Appointment",
                "status_cd",
                "0AEFB79B-3432-4912-95CA-6257319D4262");

        SQLiteDatabase db = UserSession.getInstance().getDatabase();
        AppointmentManager mgr = new AppointmentManager();
        return mgr.readAll(Appointment.class, query, db);
    }
}
