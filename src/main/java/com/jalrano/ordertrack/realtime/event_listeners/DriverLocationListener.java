package com.jalrano.ordertrack.realtime.event_listeners;

/**
 * Receives each driver position update as a latitude and longitude pair.
 */
public interface DriverLocationListener {

    /**
     * Driver location has been updated
     *
     * @param lat driver latitude
     * @param lng driver longitude
     */
    void onLocationUpdated(double lat, double lng);
}
