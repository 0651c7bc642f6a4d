// Stand-in for tracklytics (not served here): receives the items queued by the debugger's EventQueue.
package com.orhanobut.tracklytics;

import com.orhanobut.tracklytics.debugger.EventItem;

public interface TrackEventSubscriber {
    void a(EventItem item);
}
