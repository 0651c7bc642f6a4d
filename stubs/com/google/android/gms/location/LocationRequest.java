// Stand-in for Play services' LocationRequest (Play services can't run here): what the app asks of
// the location source. Members carry the names the app's code calls them by.
package com.google.android.gms.location;

import android.os.SystemClock;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = 102;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private int numUpdates = Integer.MAX_VALUE;
    private long expirationTime = Long.MAX_VALUE;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** Sets the priority, e.g. PRIORITY_HIGH_ACCURACY. */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    /** Sets the wanted interval between updates in milliseconds. */
    public LocationRequest a(long intervalMillis) {
        this.interval = intervalMillis;
        return this;
    }

    /** Sets how many updates are delivered before the request ends. */
    public LocationRequest b(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    /** Sets the fastest interval between updates in milliseconds. */
    public LocationRequest b(long fastestIntervalMillis) {
        this.fastestInterval = fastestIntervalMillis;
        return this;
    }

    /** Ends the request this many milliseconds from now. */
    public LocationRequest c(long durationMillis) {
        long now = SystemClock.elapsedRealtime();
        this.expirationTime = durationMillis > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + durationMillis;
        return this;
    }

    /** The elapsed-realtime instant at which the request ends. */
    public long c() {
        return expirationTime;
    }

    int getNumUpdates() {
        return numUpdates;
    }
}
