package com.jalrano.ordertrack.realtime.connection;

import org.json.JSONObject;

/**
 * The real-time socket to the tracking server.
 */
public interface RealTimeConnection {

    void connect();

    void disconnect();

    boolean isConnected();

    /**
     * Sends the event with a new ack id. Nothing is sent while not connected; the ack callback then
     * gets a failure at once.
     */
    void emit(String event, JSONObject data);
}
