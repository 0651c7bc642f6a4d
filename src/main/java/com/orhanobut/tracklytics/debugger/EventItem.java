/*
 * Immutable record of one tracked event: the type, name, category and property map as passed in,
 * plus the time it was created.
 */
package com.orhanobut.tracklytics.debugger;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class EventItem {
    public final int a;
    public final String b;
    public final String c;
    public final Map<String, Object> d;
    /**
     * Captured once, from the default Calendar, at the moment the item is constructed.
     */
    public final Date e = Calendar.getInstance().getTime();

    public EventItem(int type, String name, String category, Map<String, Object> properties) {
        this.a = type;
        this.b = name;
        this.c = category;
        this.d = properties;

    }
}
