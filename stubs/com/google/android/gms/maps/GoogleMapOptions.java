// Stand-in for Play services maps' GoogleMapOptions: a(CameraPosition) sets the first camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {
    CameraPosition camera;

    public GoogleMapOptions a(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
