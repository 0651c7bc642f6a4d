package com.jalrano.ordertrack.realtime.api;

/**
 * The requests the client sends over the real-time connection. Each one is acknowledged by the
 * server under the same event name.
 */
public interface JalranoRealTimeAPI {

    void authenticate(String uuid, String phone, long customerId);

    /**
     * @param sharedUuid may be null when only the order is known
     */
    void watchOrder(String orderUuid, String sharedUuid);

    void watchDriver(String driverUuid, String shareUuid);
}
