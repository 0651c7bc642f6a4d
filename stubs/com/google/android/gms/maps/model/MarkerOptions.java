// Stand-in for Play services maps' MarkerOptions: what a new marker looks like and where it goes.
// a(float, float) is the anchor, a(LatLng) the position and a(BitmapDescriptor) the icon.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;

    public MarkerOptions a(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    /** The name the shop information screen calls a(LatLng) by. */
    public MarkerOptions position(LatLng position) {
        return a(position);
    }

    /** The name the shop information screen calls a(BitmapDescriptor) by. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return a(icon);
    }

    public MarkerOptions a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
