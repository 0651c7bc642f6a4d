/*
 * Parses timestamps of the form shown below into Dates, treating the trailing Z as a literal and
 * correcting for the local zone.
 */
package com.jalrano.ordertrack.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    // '2012-04-23T18:25:43.511Z'
    private static final String logTag = "com.jalrano.ordertrack.util.DateUtils";
    private static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
    private static final Calendar calendar = Calendar.getInstance();

    /**
     * Empty input and the literal text "null" yield null.
     */
    public static Date parseDate(String date) {
        if (TextUtils.isEmpty(date) || date.equals("null")) {
            return null;
        }

        return parseIsoDate(date);
    }

    private static Date parseIsoDate(String date) {
        try {
            Date parsed = isoFormat.parse(date);
            calendar.setTime(parsed);
            // The format reads the text as local time, and adding the zone and DST offset at that
            // instant gives UTC. In UTC+2, 18:25:43.511Z parses as 16:25:43.511 UTC, and adding 2
            // h restores 18:25:43.511 UTC.
            return new Date(parsed.getTime() + getTimeZoneOffsetMillis());

        } catch (ParseException e) {
            Log.w(logTag, "error parsing date: " + e.getMessage());
        }
        return null;
    }

    private static long getTimeZoneOffsetMillis() {
        // The offsets are those at the instant last set on the shared calendar.
        return calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    }
}
