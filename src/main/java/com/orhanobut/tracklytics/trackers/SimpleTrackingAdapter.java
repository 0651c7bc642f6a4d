/*
 * TrackingAdapter that does nothing: a() returns 0, and the event callback ignores all of its
 * arguments.
 */
package com.orhanobut.tracklytics.trackers;

import com.orhanobut.tracklytics.TrackEvent;

import java.util.Map;

public class SimpleTrackingAdapter implements TrackingAdapter {

    @Override
    public int a() {
        return 0;
    }

    @Override
    public void a(TrackEvent trackEvent, Map<String, Object> data, Map<String, Object> entities) {
        // no-op
    }
}
