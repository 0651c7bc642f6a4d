package com.jalrano.ordertrack.realtime.connection;

import android.content.Context;
import android.util.Log;

import com.jalrano.ordertrack.http.JalranoHttpApiManager;
import com.jalrano.ordertrack.realtime.callbacks.ApiCallback;
import com.jalrano.ordertrack.realtime.callbacks.ConnectivityCallback;
import com.jalrano.ordertrack.realtime.callbacks.RealTimeAckCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebSocket to the tracking server carrying JSON text frames. Requests go out as
 * {"event":..,"data":{..},"ack":id}; the server answers {"ack":id,"success":..,"message":..,"data":..}
 * and pushes {"event":..,"data":{..}}. Callbacks run on the socket's thread. Callbacks of a socket
 * that was replaced or closed by disconnect are ignored.
 */
public class RealTimeConnectionManager implements RealTimeConnection {
    private static final String TAG = "RealTimeConnection";
    /**
     * Shared, so every connection uses the same thread pools. Pings let a silently lost connection
     * fail instead of hanging.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS)
            .build();

    private final ConnectivityCallback connectivityCallback;
    private final ApiCallback apiCallback;
    private final RealTimeAckCallback ackCallback;
    private final AtomicInteger lastAckId = new AtomicInteger();
    /**
     * Event names of the requests still waiting for their ack, by ack id.
     */
    private final Map<Integer, String> pendingAcks = new ConcurrentHashMap<>();

    private WebSocket webSocket;
    private boolean connected;

    public RealTimeConnectionManager(Context context, ConnectivityCallback connectivityCallback,
                                     ApiCallback apiCallback, RealTimeAckCallback ackCallback) {
        this.connectivityCallback = connectivityCallback;
        this.apiCallback = apiCallback;
        this.ackCallback = ackCallback;
    }

    /**
     * The socket lives on the same host as the HTTP API unless the jalrano.realtime_url property
     * names another address.
     */
    public static String getRealTimeUrl() {
        return System.getProperty("jalrano.realtime_url", JalranoHttpApiManager.getBaseUrl() + "/realtime");
    }

    /**
     * Does nothing while a socket is open or opening. Without a network only onError is reported.
     */
    @Override
    public void connect() {
        synchronized (this) {
            if (webSocket != null) {
                return;
            }
            if (connectivityCallback.isConnectedToNetwork()) {
                Request request = new Request.Builder().url(getRealTimeUrl()).build();
                webSocket = httpClient.newWebSocket(request, new Listener());
                return;
            }
        }
        apiCallback.onError("no network connection");
    }

    /**
     * Closes the socket and reports onDisconnect at once when it was open. Requests still waiting
     * for an ack get none.
     */
    @Override
    public void disconnect() {
        WebSocket socket;
        boolean wasConnected;
        synchronized (this) {
            socket = webSocket;
            wasConnected = connected;
            webSocket = null;
            connected = false;
        }
        if (socket == null) {
            return;
        }
        pendingAcks.clear();
        socket.close(1000, "client disconnect");
        if (wasConnected) {
            apiCallback.onDisconnect();
        }
    }

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    @Override
    public void emit(String event, JSONObject data) {
        int ackId = lastAckId.incrementAndGet();
        WebSocket socket;
        synchronized (this) {
            socket = connected ? webSocket : null;
        }
        pendingAcks.put(ackId, event);
        boolean sent = false;
        if (socket != null) {
            try {
                JSONObject frame = new JSONObject();
                frame.put("event", event);
                frame.put("data", data);
                frame.put("ack", ackId);
                sent = socket.send(frame.toString());
            } catch (JSONException e) {
                Log.e(TAG, "emit " + event + ": " + e.getMessage());
            }
        }
        if (!sent) {
            pendingAcks.remove(ackId);
            ackCallback.onAckReceived(event, false, "not connected", null);
        }
    }

    /**
     * Forgets the socket if it is still the current one. onDisconnect follows only when it had
     * been open.
     */
    private void onSocketLost(WebSocket socket, String error) {
        boolean wasConnected;
        synchronized (this) {
            if (socket != webSocket) {
                return;
            }
            webSocket = null;
            wasConnected = connected;
            connected = false;
        }
        pendingAcks.clear();
        if (error != null) {
            apiCallback.onError(error);
        }
        if (wasConnected) {
            apiCallback.onDisconnect();
        }
    }

    private synchronized boolean isCurrent(WebSocket socket) {
        return socket == webSocket;
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (RealTimeConnectionManager.this) {
                if (socket != webSocket) {
                    return;
                }
                connected = true;
            }
            Log.d(TAG, "connected to " + getRealTimeUrl());
            apiCallback.onConnect();
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (!isCurrent(socket)) {
                return;
            }
            JSONObject frame;
            try {
                frame = new JSONObject(text);
            } catch (JSONException e) {
                Log.w(TAG, "dropping frame that is not a JSON object");
                return;
            }
            if (frame.has("ack")) {
                String event = pendingAcks.remove(frame.optInt("ack"));
                if (event != null) {
                    ackCallback.onAckReceived(event, frame.optBoolean("success"),
                            frame.optString("message"), frame.optJSONObject("data"));
                }
            } else if (frame.has("event")) {
                apiCallback.onEvent(frame.optString("event"), frame.optJSONObject("data"));
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
            onSocketLost(socket, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            onSocketLost(socket, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            onSocketLost(socket, String.valueOf(t.getMessage() != null ? t.getMessage() : t));
        }
    }
}
