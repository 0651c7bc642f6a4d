// Stand-in for tracklytics' Trackable (tracklytics core is not served here): an object that adds
// its attributes to the tracked events it takes part in.
package com.orhanobut.tracklytics;

import java.util.Map;

public interface Trackable {
    Map<String, Object> getTrackableAttributes();
}
