package com.jalrano.ordertrack.realtime.api;

import org.json.JSONObject;

/**
 * Handles one event by name, whether it came over the socket or from an HTTP poll.
 */
public interface RealTimeEventHandler {

    void handleEvent(String event, JSONObject data);
}
