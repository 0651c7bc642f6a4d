// Stand-in for tracklytics (not served here): an object that supplies its own event attributes.
package com.orhanobut.tracklytics;

import java.util.Map;

public interface Trackable {
    Map<String, Object> getTrackableAttributes();
}
