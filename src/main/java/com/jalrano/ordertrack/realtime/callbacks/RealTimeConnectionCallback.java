package com.jalrano.ordertrack.realtime.callbacks;

/**
 * Connection state of the real-time socket, and the outcome of each acknowledged request. Calls
 * arrive on the socket's thread.
 */
public interface RealTimeConnectionCallback {

    void onConnect();

    /**
     * The socket was closed, by disconnect or because the connection was lost.
     */
    void onDisconnect();

    void onError(String message);

    /**
     * @param event   the request that was acknowledged, e.g. "watch order"
     * @param success whether the server accepted it
     * @param message the server's message, empty when it sent none
     */
    void onAck(String event, boolean success, String message);
}
