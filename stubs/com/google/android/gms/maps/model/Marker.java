// Stand-in for Play services maps' Marker: a marker the map holds. a(BitmapDescriptor) sets the
// icon, a(float) the z-index, a() removes it and b() is its position.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final LatLng position;
    private BitmapDescriptor icon;
    private float zIndex;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
    }

    public void a(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The name the shop information screen calls a(BitmapDescriptor) by. */
    public void setIcon(BitmapDescriptor icon) {
        a(icon);
    }

    /** The name the shop information screen calls b() by. */
    public LatLng getPosition() {
        return b();
    }

    public void a(float zIndex) {
        this.zIndex = zIndex;
    }

    public void a() {
        owner.remove(this);
    }

    public LatLng b() {
        return position;
    }
}
