/*
 * Loads many Appointment rows from a caller-supplied SELECT into BaseAppointment objects or a
 * subclass. readAll swaps in a select-all query for null, then constructResult runs the raw query,
 * walks the cursor and hands each row to buildObject, which creates an instance of the requested
 * class by reflection and copies the columns into its fields. Failures are logged and surface as a
 * null list rather than an exception.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import intouch.client.common.DBManager;
import intouch.client.common.interfaces.IEntityManager;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class BaseAppointmentManager implements IEntityManager<BaseAppointment> {

    private static final String DEFAULT_READ_QUERY = "SELECT * FROM Appointment ";

    private static final String TAG = BaseAppointmentManager.class.getSimpleName();

    /**
     * Returns null, not an empty list, when the query is the empty string or anything throws; a
     * query that matches no rows gives an empty list. The text runs as given with no binds, so any
     * filter must already be embedded and escaped.
     */
    @Override
    public <T extends BaseAppointment> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        if (query == null) {
            query = DEFAULT_READ_QUERY;
        }

        List<T> retval = null;
        try {
            if (!query.isEmpty()) {
                retval = constructResult(clazz, query, transactionDatabase);
            }
        } catch (Exception e) {
            Log.e(BaseAppointmentManager.TAG, "Failed during ReadAll", e);
        }

        return retval;
    }

    /**
     * Uses the default database when none is passed. The cursor starts before the first row, so
     * moveToNext visits every row in order; the cursor is closed in finally whether or not reading
     * succeeds.
     */
    private <T extends BaseAppointment> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        Cursor cursor = null;
        List<T> retval = new ArrayList<>();

        SQLiteDatabase database = transactionDatabase;

        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                T object = buildObject(clazz, cursor);
                retval.add(object);
            }
        } catch (Exception e) {
            // If reading the cursor fails partway, null is returned instead of the rows built
            // before the failure.
            Log.e(BaseAppointmentManager.TAG, "Error Creating CodeSet", e);
            retval = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return retval;
    }

    /**
     * clazz needs an accessible no-argument constructor for newInstance; for BaseAppointment that
     * constructor's defaults are then overwritten by the column values. Reflection failures are
     * logged and return null, and constructResult adds that null to the list as is.
     */
    private <T extends BaseAppointment> T buildObject(Class<T> clazz, Cursor cursor) {

        try {

            BaseAppointment appointment = clazz.newInstance();

            appointment.appointmentId = cursor.getString(cursor.getColumnIndex("appointment_id"));
            appointment.appointmentTypeCd = cursor.getString(cursor.getColumnIndex("appointment_type_cd"));
            appointment.organizerParticipantId = cursor.getString(cursor.getColumnIndex("organizer_participant_id"));
            appointment.locationAddressId = cursor.getString(cursor.getColumnIndex("location_address_id"));
            appointment.statusCd = cursor.getString(cursor.getColumnIndex("status_cd"));
            appointment.plannedStartDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("planned_start_dt_tm")));
            appointment.plannedDuration = cursor.getLong(cursor.getColumnIndex("planned_duration"));
            appointment.actualStartDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("actual_start_dt_tm")));
            appointment.actualDuration = cursor.getLong(cursor.getColumnIndex("actual_duration"));
            appointment.appointmentAlertAtTimeCd = cursor.getString(cursor.getColumnIndex("appointment_alert_at_time_cd"));
            appointment.appointmentRecurrenceCd = cursor.getString(cursor.getColumnIndex("appointment_recurrence_cd"));
            appointment.originatingSystemCd = cursor.getString(cursor.getColumnIndex("originating_system_cd"));
            appointment.originatingApplicationId = cursor.getString(cursor.getColumnIndex("originating_application_id"));
            appointment.ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
            // Booleans are stored as 1 or 0, so any nonzero value maps to true, matching
            // BaseAppointment.read.
            appointment.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
            appointment.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            appointment.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            appointment.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            appointment.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            appointment.subject = cursor.getString(cursor.getColumnIndex("subject"));
            appointment.locationName = cursor.getString(cursor.getColumnIndex("location_name"));
            appointment.authenticationLogId = cursor.getString(cursor.getColumnIndex("authentication_log_id"));
            appointment.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            appointment.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            appointment.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;

            //noinspection unchecked
            return (T) appointment;
        } catch (IllegalAccessException e) {
            Log.e(BaseAppointmentManager.TAG, "Failed ot access class", e);
        } catch (InstantiationException e) {
            Log.e(BaseAppointmentManager.TAG, "Failed ot instantiate object", e);
        }
        return null;
    }

}
