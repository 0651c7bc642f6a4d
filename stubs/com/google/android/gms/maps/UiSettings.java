// Stand-in for Play services maps' UiSettings: the map's gesture and control switches, kept as
// set (a: scroll gestures, b: map toolbar, c: all gestures, d: zoom controls). Nothing is drawn.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean scrollGesturesEnabled = true;
    boolean mapToolbarEnabled = true;
    boolean zoomControlsEnabled;
    boolean allGesturesEnabled = true;

    public void a(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void b(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    /** All gestures: scrolling, zooming, tilting and rotating. */
    public void c(boolean enabled) {
        allGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
    }

    public void d(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
