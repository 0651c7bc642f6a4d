package com.jalrano.ordertrack.realtime.callbacks;

import com.jalrano.ordertrack.realtime.api.RealTimeEventHandler;

import org.json.JSONObject;

/**
 * What the connection reports to: events pushed by the server go to the event handler, and the
 * connection state to the subclass.
 */
public abstract class ApiCallback {
    private final RealTimeEventHandler realTimeEventHandler;

    public ApiCallback(RealTimeEventHandler realTimeEventHandler) {
        this.realTimeEventHandler = realTimeEventHandler;
    }

    public void onEvent(String event, JSONObject data) {
        realTimeEventHandler.handleEvent(event, data);
    }

    public abstract void onConnect();

    public abstract void onDisconnect();

    public abstract void onError(String msg);
}
