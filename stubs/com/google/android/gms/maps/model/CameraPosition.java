// Stand-in for Play services maps' CameraPosition: where the camera looks (a) and its zoom (b).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    /** Target. */
    public final LatLng a;
    /** Zoom. */
    public final float b;

    public CameraPosition(LatLng target, float zoom) {
        this.a = target;
        this.b = zoom;
    }

    public static final class Builder {
        private LatLng target = new LatLng(0, 0);
        private float zoom;

        /** Target. */
        public Builder a(LatLng target) {
            this.target = target;
            return this;
        }

        /** Zoom. */
        public Builder a(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition a() {
            return new CameraPosition(target, zoom);
        }
    }
}
