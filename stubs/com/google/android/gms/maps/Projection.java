// Stand-in for Play services maps' Projection: a() is the region the camera shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    /**
     * Around the camera target, as wide as a 256-pixel tile shows at the camera zoom.
     */
    public VisibleRegion a() {
        LatLng target = map.camera.a;
        double lngSpan = 360 / Math.pow(2, map.camera.b);
        double latSpan = lngSpan / 2;
        return new VisibleRegion(new LatLngBounds(
                new LatLng(target.latitude - latSpan / 2, target.longitude - lngSpan / 2),
                new LatLng(target.latitude + latSpan / 2, target.longitude + lngSpan / 2)));
    }
}
