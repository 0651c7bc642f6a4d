/*
 * Formats times with one pattern read from a string resource, ignoring the date, in the time zone
 * given at construction.
 */
package com.cyvivex.core.util;

import android.content.Context;

import com.cyvivex.core.R;

import java.util.Date;
import java.util.TimeZone;

public class SimpleTimeFormat extends TimeFormat {

    public SimpleTimeFormat(
        TimeZone timeZone) {
        super(timeZone);
    }

    @Override
    protected String getPattern(
        Context context,
        Date date) {
        return context.getString(R.string.fe_label_time_format_non_breaking_space);
    }
}
