/*
 * Exercises the calendar and local-notification plug-ins from the login page, checking each reply
 * as a page would receive it. createEvent is held back until the permission prompt is answered;
 * the event is then checked in the calendar provider, read back, updated, deleted and read again
 * as an error. A notification is then scheduled, its alarm is fired by hand and the posted
 * notification is checked. A second schedule is cancelled, which leaves no notification and no
 * pending alarm. The steps depend on each other's state, so their order matters: the event id from
 * createEvent feeds every later calendar call, and the cancel targets notification id 1.
 */
package com.fennero.core.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;

import com.fennero.core.AppHost;
import com.fennero.core.AppHost.Reply;
import com.fennero.core.activities.LoginActivity;
import com.fennero.core.helpers.DateHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The device plug-ins as a page calls them: a calendar event created (after the permission
 * prompt), read, updated and deleted, and a local notification posted at its time and cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePluginsTest {

    @Test
    public void calendarEventAndLocalNotification() throws Exception {
        // The application object supplies the permission grants, the content resolver and both
        // system services.
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = (LoginActivity) AppHost.startLaterRun();

        // created once the permission prompt is answered, with no recurrence given
        Reply created = AppHost.call(login, "CalendarPlugin", "createEvent", "[{title: 'Visit', location: 'Office',"
                + " startDate: '2030-05-02T09:00:00Z', endDate: '2030-05-02T10:00:00Z', options: {}}]");
        assertTrue(AppHost.waitFor(() -> shadowOf(login).getLastRequestedPermission() != null, 10));
        // The reply stays empty for as long as the permission has not been answered.
        assertNull(created.await(1));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        // The grant is recorded on the shadow application before the result is delivered, so the
        // work that runs after the answer has the calendar permissions.
        login.onRequestPermissionsResult(shadowOf(login).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_CALENDAR}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Wrapping the reply in brackets lets it parse as a one-item JSON array, and getString(0)
        // then yields the event id as text.
        String id = new JSONArray("[" + created.await(10) + "]").getString(0);
        assertTrue(!created.isError() && id.matches("\\d+"));
        try (Cursor row = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{"rrule"}, "_id = ?", new String[]{id}, null)) {
            // The row found by that id has a null rrule column, so no recurrence was stored.
            assertTrue(row.moveToFirst() && row.isNull(0));
        }

        String eventId = "[{eventId: '" + id + "'}]";
        // The start time is in epoch milliseconds; the expected end is 3600000 ms, one hour,
        // later, which matches 09:00 to 10:00.
        long start = DateHelper.parseISO8601("2030-05-02T09:00:00Z").getTime();
        assertEquals(new JSONObject().put("eventId", id).put("title", "Visit").put("startTime", start).put("endTime", start + 3600_000).toString(),
                AppHost.call(login, "CalendarPlugin", "readEvent", eventId).await(10));
        // The update changes the title and sets the end 1800000 ms, half an hour, after the start.
        assertEquals("1", AppHost.call(login, "CalendarPlugin", "updateEvent", "[{eventId: '" + id + "', title: 'Call',"
                + " startTime: " + start + ", endTime: " + (start + 1800_000) + "}]").await(10));
        assertEquals("Call", new JSONObject(AppHost.call(login, "CalendarPlugin", "readEvent", eventId).await(10)).getString("title"));
        assertEquals("1", AppHost.call(login, "CalendarPlugin", "deleteEvent", eventId).await(10));
        Reply gone = AppHost.call(login, "CalendarPlugin", "readEvent", eventId);
        gone.await(10);
        // Once the event is deleted, reading it takes the error callback.
        assertTrue(gone.isError());

        // a notification posted when its alarm goes off at the fire date, then cancelled
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The fire date is an hour ahead, so the alarm is pending but not yet due.
        String fireDate = DateHelper.formatISO8601(new Date(System.currentTimeMillis() + 3600_000), false);
        String notification = new JSONArray().put(new JSONObject().put("fireDate", fireDate).put("title", "Visit").put("body", "In an hour")).toString();
        assertEquals("1", AppHost.call(login, "LocalNotificationPlugin", "scheduleNotification", notification).await(10));
        // Scheduling posts nothing until the alarm fires.
        assertEquals(0, notifications.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The expectation is parsed back from the fire date's text, the same value the plugin
        // received.
        assertEquals(DateHelper.parseISO8601(fireDate).getTime(), alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        // The main looper is idled so that the work started by the alarm runs and posts the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is posted under id 1, the id the cancel call uses below.
        assertEquals("Visit", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));

        assertEquals("1", AppHost.call(login, "LocalNotificationPlugin", "scheduleNotification", notification).await(10));
        assertEquals("1", AppHost.call(login, "LocalNotificationPlugin", "cancelNotification", "[{id: 1}]").await(10));
        assertEquals(0, notifications.size());
        // Cancelling clears the posted notification as well as the pending alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
