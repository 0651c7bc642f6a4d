package com.jalrano.ordertrack.realtime.callbacks;

/**
 * Asked before connecting, so no socket is opened while the device is offline.
 */
public interface ConnectivityCallback {

    boolean isConnectedToNetwork();
}
