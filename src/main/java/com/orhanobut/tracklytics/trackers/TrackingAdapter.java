/*
 * Contract with two methods named a: one returns an int, the other receives an event together with
 * its data and entities maps.
 */
package com.orhanobut.tracklytics.trackers;

import com.orhanobut.tracklytics.TrackEvent;

import java.util.Map;

/**
 * Adapters for intercepting tracking events.
 */
public interface TrackingAdapter {
    int a();

    void a(TrackEvent trackEvent, Map<String, Object> data, Map<String, Object> entities);
}
