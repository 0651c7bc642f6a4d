// Stand-in for Play services maps' LatLngBounds: a rectangle given by its south-west corner (a)
// and north-east corner (b). Members carry the names the app calls them by.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    /** South-west corner. */
    public final LatLng a;
    /** North-east corner. */
    public final LatLng b;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.a = southwest;
        this.b = northeast;
    }

    /** Whether the point lies inside these bounds. */
    public boolean a(LatLng point) {
        return point.latitude >= a.latitude && point.latitude <= b.latitude
                && point.longitude >= a.longitude && point.longitude <= b.longitude;
    }

    /** These bounds grown to include the point. */
    public LatLngBounds b(LatLng point) {
        return new Builder().a(a).a(b).a(point).a();
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        /** Includes a point. */
        public Builder a(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        /** The name the shop information screen calls a(LatLng) by. */
        public Builder include(LatLng point) {
            return a(point);
        }

        /** The name the shop information screen calls a() by. */
        public LatLngBounds build() {
            return a();
        }

        /** Builds the bounds of the points included; at least one is needed. */
        public LatLngBounds a() {
            if (south > north) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
