// Stand-in for tracklytics (not served here): hands each tracked event to the adapters given to init.
package com.orhanobut.tracklytics;

import com.orhanobut.tracklytics.trackers.TrackingAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The last Tracker made by init is the one TrackerAspect reports to. Until init runs, events are
 * dropped.
 */
public class Tracker {
    private static volatile Tracker instance;

    private final List<TrackingAdapter> adapters = new ArrayList<>();
    private final Map<String, Object> superAttributes = Collections.emptyMap();

    private Tracker(TrackingAdapter... adapters) {
        Collections.addAll(this.adapters, adapters);
    }

    public static Tracker init(TrackingAdapter... adapters) {
        Tracker tracker = new Tracker(adapters);
        instance = tracker;
        return tracker;
    }

    static Tracker getInstance() {
        return instance;
    }

    /**
     * Each adapter gets the event with its attributes; no super attributes are kept here.
     */
    public void event(TrackEvent trackEvent, Map<String, Object> attributes) {
        for (TrackingAdapter adapter : adapters) {
            adapter.a(trackEvent, attributes, superAttributes);
        }
    }
}
