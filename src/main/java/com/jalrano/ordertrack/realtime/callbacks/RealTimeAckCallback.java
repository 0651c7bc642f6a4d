package com.jalrano.ordertrack.realtime.callbacks;

import org.json.JSONObject;

/**
 * Receives the server's answer to each request sent with an ack id.
 */
public interface RealTimeAckCallback {

    /**
     * @param data the answer's data object, or null when it carried none
     */
    void onAckReceived(String event, boolean success, String message, JSONObject data);
}
