/*
 * Exposes calendar event creation, reading, updating and deletion to Cordova pages. execute looks
 * up a public method named by the action, with the (String, JSONArray, CallbackContext) signature,
 * and runs it on Cordova's thread pool, so every result goes back only through the callback.
 * createEvent works through the calendar accessor, while readEvent, updateEvent and deleteEvent
 * use the CalendarContract Events table directly by event id. When write permission is missing,
 * createEvent stores its action, arguments and callback in fields and asks for permission on the
 * UI thread. A one-time EventBus listener for "requestPermissionResult" then replays the request.
 */
package com.fennero.core.cordova;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fennero.core.Interfaces.IEventListener;
import com.fennero.core.eventbus.EventBus;
import com.fennero.core.eventbus.EventEmitter;
import com.fennero.core.helpers.DateHelper;
import com.fennero.core.singletons.CApplication;
import nl.xservices.plugins.accessor.AbstractCalendarAccessor;
import nl.xservices.plugins.accessor.CalendarProviderAccessor;
import com.fennero.core.utils.CallbackData;
import com.fennero.core.utils.ITLog;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarPlugin extends CordovaPlugin {

    private final static String TAG = CalendarPlugin.class.getSimpleName();

    /**
     * Created lazily by getCalendarAccessor and reused by later calls; it stays null below API 14.
     */
    private AbstractCalendarAccessor mCalendarAccessor = null;
    /**
     * Callback of the createEvent call that is waiting on permission; the permission listener
     * answers it with an error or through the replayed createEvent.
     */
    private CallbackContext mCallbackContext = null;

    /**
     * Passed to requestPermissions and compared with the requestCode in the result event; any
     * other code is answered as an unknown result.
     */
    private final static int REQ_CODE_WRITE_CALENDAR = 200;
    private IEventListener mRequestCodeListener = null;
    /**
     * Saved with mCallbackContext so the listener can replay the call; the listener clears both
     * after handling a result.
     */
    private String mCurrentAction = null;
    private JSONArray mCurrentArgs = null;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        // The work runs off the calling thread, and returning true at once tells Cordova the
        // action was accepted; the invoked method answers the callback later.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only public methods with exactly these parameter types are found, so the
                    // action "readEvent" maps to readEvent, while private helpers and unknown
                    // names throw NoSuchMethodException.
                    Method m = CalendarPlugin.class.getMethod(action, String.class, JSONArray.class, CallbackContext.class);
                    m.invoke(CalendarPlugin.this, action, args, callbackContext);

                } catch (Exception ex) {
                    // Exceptions thrown inside the invoked method arrive wrapped in
                    // InvocationTargetException, so any uncaught failure, such as a non-numeric
                    // event id, ends in this generic error.
                    ITLog.e(TAG, "Failed to invoke plugin method: " + action, ex);
                    callbackContext.error("failed to invoke " + action);
                }
            }
        });

        return true;

    }

    /**
     * Returns false at the first listed permission that is not granted; below API 23 there are no
     * runtime permissions, so the check is skipped and true is returned.
     */
    private boolean calendarPermissionGranted(String... types) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            for (String type: types) {
                if (ContextCompat.checkSelfPermission(cordova.getActivity(), type) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return granted;
    }

    private void requestWritePermission() {
        requestPermission("android.permission.WRITE_CALENDAR");
    }

    /**
     * Runs on the UI thread; the system's answer is not returned here but arrives later as a
     * requestPermissionResult event on the app's EventBus.
     */
    private void requestPermission(final String... types) {
        final Activity activity = cordova.getActivity();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Checked again here, so a permission that is already granted leads to neither a
                // request nor a listener.
                if (!calendarPermissionGranted(types)) {
                    ActivityCompat.requestPermissions(activity,
                            types, REQ_CODE_WRITE_CALENDAR
                    );

                    mRequestCodeListener = new IEventListener() {
                        @Override
                        public void call(EventEmitter emitter, CallbackData data) {
                            // handle the permission request result
                            int reqCd = data.requestData.optInt("requestCode");
                            if (reqCd == REQ_CODE_WRITE_CALENDAR) {
                                // authorized?
                                int permission = data.requestData.optInt("grantResults");
                                if (permission == PackageManager.PERMISSION_GRANTED) {
                                    // Replays the saved request; createEvent checks permission
                                    // again and, when it is granted, takes the event-creating
                                    // branch.
                                    createEvent(mCurrentAction, mCurrentArgs, mCallbackContext);
                                }
                                else {
                                    mCallbackContext.error("permission denied");
                                }

                            }
                            else {
                                mCallbackContext.error("unknown result");
                                ITLog.w(TAG, "unknown result code: " + Integer.toString(reqCd));
                            }

                            // The saved action and arguments are cleared whatever the outcome.
                            mCurrentAction = null;
                            mCurrentArgs = null;
                        }
                    };
                    EventBus.getInstance().once("requestPermissionResult", mRequestCodeListener);
                }
            }
        });
    }

    public void createEvent(final String action, final JSONArray args,
                            final CallbackContext callbackContext) {

        ITLog.d(TAG, "createEvent");

        // On this path nothing is sent back yet; the reply comes from the permission listener.
        if (!calendarPermissionGranted(Manifest.permission.WRITE_CALENDAR)) {
            mCurrentArgs = args;
            mCurrentAction = action;
            mCallbackContext = callbackContext;
            requestWritePermission();
        }
        else {
            JSONObject arguments = args.optJSONObject(0);
            if (arguments != null) {
                try {
                    ITLog.d(TAG, "");

                    // Arguments come as one object with title, startDate, endDate, location, notes
                    // and a nested options object.
                    JSONObject options = arguments.optJSONObject("options");

                    String title = arguments.optString("title");
                    // Both dates are ISO 8601 strings converted through DateHelper and handed to
                    // the accessor as epoch milliseconds.
                    Date startTime = DateHelper.parseISO8601(arguments.optString("startDate"), true);
                    Date endTime = DateHelper.parseISO8601(arguments.optString("endDate"), true);
                    String location = arguments.optString("location");
                    String notes = arguments.optString("notes");
                    long firstReminderMinutes = options.optLong("reminderTime");
                    String recurrence = options.optString("recurrence");
                    // Short units map to the accessor's names, for example "week" becomes
                    // "weekly"; a missing key gives "" from optString, which, like "none", means
                    // no recurrence and is passed on as null.
                    recurrence = parseRecurrence(recurrence);
                    if (recurrence.isEmpty() || recurrence.equalsIgnoreCase("none")) {
                        recurrence = null;
                    }
                    int recurrenceInterval = options.optInt("recurrenceInterval");
                    String calendarName = options.optString("calendarName");
                    // Without calendarId the event goes to calendar 1; reminderTime and
                    // recurrenceInterval default to 0 through optLong and optInt.
                    int calendarId = options.optInt("calendarId", 1);
                    String url = options.optString("url");
                    Date recurrenceEndTime = DateHelper.parseISO8601(options.optString("recurrenceEndDate"), true);
                    // A parsed end time of 0 ms is taken to mean no recurrence end, so null is
                    // passed instead of a timestamp.
                    if (recurrenceEndTime.getTime() == 0) {
                        recurrenceEndTime = null;
                    }


                    // The accessor returns the new event's id as a string; that string is the
                    // success payload and is the value readEvent, updateEvent and deleteEvent
                    // accept as eventId.
                    String createdEventId = getCalendarAccessor().createEvent(
                            null,
                            title,
                            startTime.getTime(),
                            endTime.getTime(),
                            notes,
                            location,
                            firstReminderMinutes,
                            null,
                            recurrence,
                            recurrenceInterval,
                            recurrenceEndTime == null ? null : recurrenceEndTime.getTime(),
                            calendarId,
                            url
                            );

                    callbackContext.success(createdEventId);
                }
                catch (Exception ex) {
                    // Any failure while parsing or inside the accessor is answered with the
                    // exception's toString as the error text.
                    ITLog.e(TAG, "Failed to create calendar event", ex);
                    callbackContext.error(ex.toString());
                }
            }
        }
    }

    public void readEvent(final String action, final JSONArray args,
                          final CallbackContext callbackContext) throws JSONException {

        ITLog.d(TAG, "readEvent");

        // Looks up one event by its _id and replies {eventId, title, startTime, endTime}, with the
        // times in epoch milliseconds.
        JSONObject arguments = args.optJSONObject(0);
        if (arguments != null) {
            String eventId = arguments.optString("eventId");
            // An empty id, which is what optString returns for a missing key, is rejected before
            // any query.
            if (eventId == null || eventId.length() < 1) {
                callbackContext.error("event id invalid");
                return;
            }
            Uri eventUri = CalendarContract.Events.CONTENT_URI;
            String[] projection = new String[]{"title", "dtstart", "dtend"};

            // The id is bound as a selection argument rather than joined into the SQL; the sort
            // order matters only if more than one row matched.
            Cursor managedCursor = CApplication.getInstance().getContext().getContentResolver().query(eventUri, projection, "_id = ?", new String[]{eventId}, CalendarContract.Events.DTSTART + " DESC, " + CalendarContract.Events.DTEND + " DESC");

            // moveToFirst is false when no event has that id, and the code then falls through to
            // the error at the end.
            if (managedCursor.moveToFirst()) {
                int colTitle = managedCursor.getColumnIndex("title");
                int colBegin = managedCursor.getColumnIndex("dtstart");
                int colEnd = managedCursor.getColumnIndex("dtend");

                String name = managedCursor.getString(colTitle);
                String typeStart = managedCursor.getString(colBegin);
                String typeEnd = managedCursor.getString(colEnd);
                // The cursor is closed before replying on the found path and after the if on the
                // not-found path.
                managedCursor.close();
                // dtstart is parsed to a number, while a null dtend becomes JSON null instead of
                // going through parseLong.
                callbackContext.success(new JSONObject().put("eventId", eventId).put("title", name)
                        .put("startTime", Long.parseLong(typeStart)).put("endTime", typeEnd == null ? JSONObject.NULL : (Object) Long.parseLong(typeEnd)));
                return;
            }
            managedCursor.close();
        }
        callbackContext.error("failed to read event");

    }

    public void updateEvent(final String action, final JSONArray args,
                            final CallbackContext callbackContext) {
        ITLog.d(TAG, "updateEvent");

        // Overwrites start, end, title and description of one event and always writes the device's
        // default time zone with them.
        JSONObject arguments = args.optJSONObject(0);
        if (arguments != null) {
            String eventId = arguments.optString("eventId");
            if (eventId == null || eventId.length() < 1) {
                callbackContext.error("event id invalid");
                return;
            }

            String title = arguments.optString("title");
            String description = arguments.optString("description");
            // Times are expected as epoch milliseconds; a missing startTime or endTime becomes 0
            // through optLong and is written as 0.
            long startDt = arguments.optLong("startTime");
            long endDt = arguments.optLong("endTime");
            TimeZone timezone = TimeZone.getDefault();

            ContentResolver cr = CApplication.getInstance().getContext().getContentResolver();
            ContentValues values = new ContentValues();

            values.put(CalendarContract.Events.DTSTART, startDt);
            values.put(CalendarContract.Events.DTEND, endDt);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, timezone.getID());

            Uri updateUri;
            // The numeric id is appended to Events.CONTENT_URI, so "42" addresses row 42; a
            // non-numeric id throws NumberFormatException, which execute reports as a failed
            // invocation.
            updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventId));
            int updatedCount = cr.update(updateUri, values, null, null);
            // Success requires exactly one changed row; 0 rows, for example from an unknown id,
            // ends in the generic error below.
            if (updatedCount == 1) {
                callbackContext.success(1);
                return;
            }

        }
        callbackContext.error("failed to update event");

    }

    public void deleteEvent(final String action, final JSONArray args,
                            final CallbackContext callbackContext) {
        ITLog.d(TAG, "deleteEvent");

        JSONObject arguments = args.optJSONObject(0);
        if (arguments != null) {
            String eventId = arguments.optString("eventId");
            if (eventId == null || eventId.length() < 1) {
                callbackContext.error("event id invalid");
                return;
            }

            ContentResolver cr = CApplication.getInstance().getContext().getContentResolver();
            ContentValues values = new ContentValues();

            Uri deleteUri;
            // Uses the same id-to-URI rule as updateEvent and replies 1 only when exactly one row
            // was deleted.
            deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventId));
            int deletedCount = cr.delete(deleteUri, null, null);
            if (deletedCount == 1) {
                callbackContext.success(1);
                return;
            }

        }
        callbackContext.error("failed to delete event");

    }

    /**
     * Maps month, year, week and day, in any letter case, to monthly, yearly, weekly and daily;
     * any other value, including "" and "none", is returned unchanged for the caller to check.
     */
    private String parseRecurrence(String recurrence) {
        String rec = recurrence;


        if (recurrence.equalsIgnoreCase("month")) {
            rec = "monthly";
        }
        else if (recurrence.equalsIgnoreCase("year")) {
            rec = "yearly";
        }
        else if (recurrence.equalsIgnoreCase("week")) {
            rec = "weekly";
        }
        else if (recurrence.equalsIgnoreCase("day")) {
            rec = "daily";
        }

        return rec;
    }

    /**
     * Builds the CalendarProviderAccessor on first use and returns the same instance afterwards;
     * below API 14 it only logs and returns null, so the accessor call in createEvent throws and
     * its catch reports the error.
     */
    private AbstractCalendarAccessor getCalendarAccessor() {
        if (mCalendarAccessor == null) {
            if (Build.VERSION.SDK_INT >= 14) {
                ITLog.d(TAG, "initialize calendar plugin");
                mCalendarAccessor = new CalendarProviderAccessor(cordova);
            }
            else {
                ITLog.w(TAG, "Unsupported android version");
            }
        }

        return mCalendarAccessor;
    }


}
