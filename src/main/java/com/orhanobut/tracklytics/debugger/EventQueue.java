/*
 * Routes each reported event to every registered subscriber, or holds it in b while no subscriber
 * is registered.
 */
package com.orhanobut.tracklytics.debugger;

import com.orhanobut.tracklytics.TrackEventSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventQueue {
    static final List<TrackEventSubscriber> a = new ArrayList<TrackEventSubscriber>();
    static final List<EventItem> b = new ArrayList<EventItem>();

    /**
     * One EventItem is built per call, so every subscriber receives the same instance.
     */
    public static void a(int type, String name, String category, Map<String, Object> properties) {
        EventItem item = new EventItem(type, name, category, properties);
        // Keep events until a subscriber is registered
        if (a.isEmpty()) {
            b.add(item);
            return;
        }


        // Items already held in b are not replayed here; only the new item goes out.
        for (TrackEventSubscriber subscriber : a) {
            subscriber.a(item);
        }
    }
}
