/*
 * Formats a date in a fixed time zone while subclasses pick the pattern for each context and date;
 * format builds a localized formatter from that pattern on every call.
 */
package com.cyvivex.core.util;

import android.content.Context;

import java.util.Date;
import java.util.TimeZone;

public abstract class TimeFormat {

    private TimeZone timeZone;

    public TimeFormat(
        TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public String format(
        Context context,
        Date date) {

        return Util.getLocalizedSimpleDateFormat(getPattern(context, date), this.timeZone).format(date);
    }

    protected abstract String getPattern(
        Context context,
        Date date);
}
