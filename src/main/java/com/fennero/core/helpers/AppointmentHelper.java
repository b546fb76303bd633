/*
 * Two-way appointment sync: every locally stored appointment is uploaded first, then the service's
 * list is downloaded and each entry is written locally. The upload runs before the download, so a
 * failed download does not undo it.
 */
package com.fennero.core.helpers;

import com.fennero.core.serviceclient.AppointmentService;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.Appointment;
import core.client.entity.AppointmentManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for the user's appointments.
 */
public class AppointmentHelper {
    private static final String TAG = "AppointmentHelper";

    /**
     * Sends the user's stored appointments to the service, then stores the appointments the
     * service holds for the user in the user's database.
     */
    public static void syncAppointmentData() {
        List<Appointment> appointments = new AppointmentManager().readAll(Appointment.class, null,
                UserSession.getInstance().getDatabase());
        if (appointments != null && appointments.size() > 0) {
            AppointmentService.saveAppointmentInformation(appointments);
        }

        JSONObject result = AppointmentService.getAppointmentInformation();
        // optInt gives -1 both for a missing or non-numeric Status and for a Status of -1, so all
        // of these count as failure.
        if (result == null || result.optInt("Status", -1) == -1) {
            ITLog.w(TAG, "Getting appointment data failed");
            return;
        }
        JSONObject content = result.optJSONObject("Content");
        JSONArray received = content != null ? content.optJSONArray("Appointments") : null;
        // A missing Content or Appointments key leaves received null, which this loop treats as
        // zero appointments.
        for (int i = 0; received != null && i < received.length(); i++) {
            GsonHelper.fromJsonObject(received.optJSONObject(i), Appointment.class).update(null);
        }
    }
}
