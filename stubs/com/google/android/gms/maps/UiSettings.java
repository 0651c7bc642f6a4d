// Stand-in for Play services maps' UiSettings: the map's gesture and control switches, kept as
// set (a: scroll gestures, b: map toolbar, d: zoom controls). Nothing is drawn.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean scrollGesturesEnabled = true;
    boolean mapToolbarEnabled = true;
    boolean zoomControlsEnabled;

    public void a(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void b(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void d(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
