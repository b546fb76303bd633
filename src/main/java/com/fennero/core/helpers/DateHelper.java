package com.fennero.core.helpers;

import com.fennero.core.utils.ITLog;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParsePosition;
import java.util.Date;
import java.util.TimeZone;

/**
 * ISO 8601 text for dates stored in the database and sent to the service.
 */
public class DateHelper {

    private static final String TAG = "DateHelper";
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * UTC text, e.g. "2024-01-31T12:00:00Z", or "2024-01-31T12:00:00.123Z" with millis. Being
     * fixed width, stored values sort in time order as text. Null gives null.
     */
    public static String formatISO8601(Date date, boolean millis) {
        return formatISO8601(date, millis, true);
    }

    /**
     * Flags: millis adds ".SSS"; utc writes "Z", while false writes the device's local time with
     * its offset, e.g. "2024-01-31T13:00:00+01:00". Null gives null.
     */
    public static String formatISO8601(Date date, boolean millis, boolean utc) {
        if (date == null)
            return null;

        return ISO8601Utils.format(date, millis, utc ? UTC : TimeZone.getDefault());
    }

    /**
     * Reads what formatISO8601 writes, and any ISO 8601 time with or without fractions and with
     * "Z" or a +hh:mm offset. Text without a zone is read as UTC. Null or empty gives null, and
     * other text that can't be read is logged and gives null.
     */
    public static Date parseISO8601(String text) {
        return parseISO8601(text, false);
    }

    /**
     * Same as parseISO8601(String), but with epochOnFailure the result is never null: text that
     * is null, empty or unreadable gives new Date(0), which callers test for with getTime() == 0.
     */
    public static Date parseISO8601(String text, boolean epochOnFailure) {
        Date ret = null;
        String s = text == null ? "" : text.trim();

        if (s.length() > 0) {
            // "2024-01-31 12:00:00" and zone-less forms are taken as UTC.
            if (s.length() > 10 && s.charAt(10) == ' ')
                s = s.substring(0, 10) + "T" + s.substring(11);
            if (s.matches("\\d{4}-\\d{2}-\\d{2}"))
                s += "T00:00:00";
            if (s.matches("\\d{4}-\\d{2}-\\d{2}T[0-9:.]+"))
                s += "Z";

            try {
                ParsePosition pos = new ParsePosition(0);
                Date d = ISO8601Utils.parse(s, pos);
                // Text left over after the zone means the whole value was not a date.
                if (pos.getIndex() == s.length())
                    ret = d;
            } catch (Exception ex) {
                // handled below
            }

            if (ret == null)
                ITLog.w(TAG, "Unparsable ISO 8601 date: " + text);
        }

        if (ret == null && epochOnFailure)
            ret = new Date(0);

        return ret;
    }

    /**
     * The form the SyncAll endpoint takes for its last sync time: UTC with millis, e.g.
     * "2024-01-31T12:00:00.123Z". Null gives null.
     */
    public static String getMikeFriendlyDate(Date date) {
        return formatISO8601(date, true);
    }
}
