/*
 * Runs the client and the polling service under Robolectric against a TrackingServer that is
 * started before each test and seeded with order-1, which has driver-1 assigned. The realtime test
 * connects a JalranoClient and then watches the order and the driver. The client's callbacks turn
 * every event into a string in one of three blocking queues, and the test waits on those queues
 * with a timeout. The polling test starts ServerUpdateService through intents and checks the
 * result code that its ResultReceiver gets.
 */
package com.jalrano.ordertrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.jalrano.ordertrack.models.Order;
import com.jalrano.ordertrack.realtime.callbacks.RealTimeConnectionCallback;
import com.jalrano.ordertrack.realtime.event_listeners.DriverLocationListener;
import com.jalrano.ordertrack.realtime.event_listeners.OrderStatusListener;
import com.jalrano.ordertrack.services.ServerUpdateService;
import com.jalrano.stub.TrackingServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class JalranoClientTest {
    private TrackingServer server;
    /**
     * Holds "connect", "disconnect" and one "event success" string per ack, such as "watch order
     * true".
     */
    private final BlockingQueue<String> connection = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> orderStatuses = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> driverLocations = new LinkedBlockingQueue<>();

    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void startServer() throws Exception {
        server = new TrackingServer(0);
        server.start();
        // The URL is published before each test body runs and cleared in stopServer, so no later
        // test sees a stopped server.
        System.setProperty("jalrano.base_url", server.getUrl());
        server.addOrder("order-1", "share-1");
        server.assignDriver("order-1", "driver-1", "Dana", "+15550100");
    }

    @After
    public void stopServer() {
        // the client's crash handler replaced the process's one, which ends with the process
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        server.stop();
        System.clearProperty("jalrano.base_url");
    }

    @Test
    public void watchedOrderAndDriverGetTheServersUpdatesAndALostConnectionIsReported() throws Exception {
        JalranoClient client = new JalranoClient(RuntimeEnvironment.getApplication(), new RealTimeConnectionCallback() {
            @Override public void onConnect() { connection.add("connect"); }
            @Override public void onDisconnect() { connection.add("disconnect"); }
            // Errors are not recorded, so an error only fails the test when an expected item then
            // never arrives.
            @Override public void onError(String message) { }
            @Override public void onAck(String event, boolean success, String message) { connection.add(event + " " + success); }
        }, "app-token", "merchant-1");

        client.connect();
        // Watching starts only after the connect callback has been seen.
        awaitItem(connection, "connect");
        client.watchOrder("order-1", new OrderStatusListener() {
            @Override public void onOrderAdded(Order order) { orderStatuses.add("added " + order.getStatus()); }
            @Override public void onOrderRemoved(Order order) { orderStatuses.add("removed " + order.getStatus()); }
            @Override public void onOrdersRefreshed() { orderStatuses.add("refreshed"); }
            @Override public void onOrdersCleared() { orderStatuses.add("cleared"); }
            @Override public void onOrderUpdated(Order order) { orderStatuses.add("updated " + order.getStatus()); }
            @Override public void onOrderStatusChanged(Order order) { orderStatuses.add("changed " + order.getStatus()); }
        });
        client.watchDriver("driver-1", "share-1", new DriverLocationListener() {
            @Override public void onLocationUpdated(double lat, double lng) { driverLocations.add(lat + "," + lng); }
        });
        // awaitItem discards what it skips, so the order ack must come before the driver ack, or
        // the second wait times out.
        awaitItem(connection, "watch order true");
        awaitItem(connection, "watch driver true");
        assertTrue(client.isWatchingOrder());

        // The current state comes with the watch; later changes are pushed as the server gets them.
        awaitItem(orderStatuses, "updated 2");
        server.setOrderStatus("order-1", 3);
        awaitItem(orderStatuses, "changed 3");
        server.setDriverLocation("driver-1", 52.37, 4.89);
        // The string is built from the doubles, so 52.37 and 4.89 give "52.37,4.89". A plain poll
        // is used here, so the first location received must be this one, and a null after 10 s
        // fails the assertion.
        assertEquals("52.37,4.89", driverLocations.poll(10, TimeUnit.SECONDS));

        server.dropConnections();
        awaitItem(connection, "disconnect");
        // The disconnect callback has already arrived at this point, so the client must report
        // itself disconnected by then.
        assertTrue(!client.isConnected());
    }

    @Test
    public void thePollingServiceStartedAgainAfterADisconnectStillPollsEveryFourMinutes() throws Exception {
        BlockingQueue<Integer> polls = new LinkedBlockingQueue<>();
        // the client's start command: its receiver and no interval
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ServerUpdateService.class)
                .putExtra("command", 1)
                .putExtra("receiver", new ResultReceiver(null) {
                    @Override protected void onReceiveResult(int resultCode, Bundle resultData) { polls.add(resultCode); }
                });
        // The first service is created, started and destroyed before a second one gets the same
        // start intent, which models the restart after a disconnect.
        Robolectric.buildService(ServerUpdateService.class, start).create().startCommand(0, 1).destroy();
        ServiceController<ServerUpdateService> service =
                Robolectric.buildService(ServerUpdateService.class, start).create().startCommand(0, 1);

        // connected, with the last event and the last poll five minutes ago: a poll is due
        long fiveMinutesAgo = System.currentTimeMillis() - 5 * 60 * 1000;
        // Five minutes is 300 000 ms, which is more than the four-minute interval of 240 000 ms,
        // so a poll is due.
        ServerUpdateService.lastMessageSentTime = fiveMinutesAgo;
        service.withIntent(new Intent(RuntimeEnvironment.getApplication(), ServerUpdateService.class)
                .putExtra("command", 2)
                .putExtra("isConnected", true)
                .putExtra("lastEventTime", fiveMinutesAgo)).startCommand(0, 2);
        // Idling runs the tasks posted to the main looper. A ResultReceiver made with a null
        // handler delivers on the sending thread, so the result is queued by the time the
        // non-blocking poll below runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(1), polls.poll());
        service.destroy();
    }

    /**
     * Takes items until one equals the expected string and drops the others. Each poll waits up to
     * 10 s on its own, so unrelated items can stretch the total wait. The error is thrown only
     * once the queue stays empty for a full 10 s.
     */
    private static void awaitItem(BlockingQueue<String> queue, String expected) throws InterruptedException {
        String item;
        while ((item = queue.poll(10, TimeUnit.SECONDS)) != null) {
            if (item.equals(expected)) {
                return;
            }
        }
        throw new AssertionError("no \"" + expected + "\" within 10 s");
    }
}
