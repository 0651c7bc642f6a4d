/*
 * Implements the three client requests by packing their arguments into a JSONObject under
 * snake_case keys and emitting it under a fixed event name. The connection adds the ack id and
 * reports the outcome to its ack callback. A JSONException is logged and the request is dropped,
 * so no emit happens and no ack arrives for it.
 */
package com.jalrano.ordertrack.realtime.api;

import android.util.Log;

import com.jalrano.ordertrack.realtime.connection.RealTimeConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the data of each request and sends it with an ack id. Null values are left out of the
 * data.
 */
public class RealTimeAPIManager implements JalranoRealTimeAPI {
    private final RealTimeConnection connection;

    /**
     * The connection is used only to emit; connecting and ack handling are left to it.
     */
    public RealTimeAPIManager(RealTimeConnection connection) {
        this.connection = connection;
    }

    @Override
    public void authenticate(String uuid, String phone, long customerId) {
        JSONObject data = new JSONObject();
        try {
            data.put("uuid", uuid);
            data.put("phone", phone);
            // Sent as a JSON number, not a string.
            data.put("customer_id", customerId);
        } catch (JSONException e) {
            Log.e("RealTimeAPIManager", "authenticate: " + e.getMessage());
            return;
        }
        // The connection stores this event name as the pending ack's entry, so onAckReceived
        // reports the outcome under it.
        connection.emit("authenticate", data);
    }

    @Override
    public void watchOrder(String orderUuid, String sharedUuid) {
        JSONObject data = new JSONObject();
        try {
            data.put("order_uuid", orderUuid);
            data.put("shared_uuid", sharedUuid);
        } catch (JSONException e) {
            Log.e("RealTimeAPIManager", "watchOrder: " + e.getMessage());
            return;
        }
        connection.emit("watch order", data);
    }

    @Override
    public void watchDriver(String driverUuid, String shareUuid) {
        JSONObject data = new JSONObject();
        try {
            data.put("driver_uuid", driverUuid);
            data.put("share_uuid", shareUuid);
        } catch (JSONException e) {
            Log.e("RealTimeAPIManager", "watchDriver: " + e.getMessage());
            return;
        }
        connection.emit("watch driver", data);
    }
}
