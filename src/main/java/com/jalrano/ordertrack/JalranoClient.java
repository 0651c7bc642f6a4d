/*
 * Wraps a real-time connection and an HTTP API behind one client that tracks a customer's order,
 * its driver and its way points. Watch calls record the request, send it over the real-time API
 * and persist the order and share uuids in default shared preferences. Acks, events and background
 * HTTP task results then update the watch flags, the cached shared location and the registered
 * listeners. Each connect re-authenticates, resets the watch flags, restores the saved shared
 * location and may start a background service that reports back through a result receiver. Order
 * and share uuids live only in preferences, so every path reads them back from there.
 */
package com.jalrano.ordertrack;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalrano.ordertrack.http.AsyncTasks;
import com.jalrano.ordertrack.http.JalranoHttpApiManager;
import com.jalrano.ordertrack.http.connection.HttpConnectionManager;
import com.jalrano.ordertrack.models.Driver;
import com.jalrano.ordertrack.models.Order;
import com.jalrano.ordertrack.models.SharedLocation;
import com.jalrano.ordertrack.models.WayPoint;
import com.jalrano.ordertrack.realtime.api.JalranoEventHandler;
import com.jalrano.ordertrack.realtime.api.JalranoRealTimeAPI;
import com.jalrano.ordertrack.realtime.api.RealTimeAPIManager;
import com.jalrano.ordertrack.realtime.api.RealTimeEventHandler;
import com.jalrano.ordertrack.realtime.callbacks.ApiCallback;
import com.jalrano.ordertrack.realtime.callbacks.ConnectivityCallback;
import com.jalrano.ordertrack.realtime.callbacks.RealTimeAckCallback;
import com.jalrano.ordertrack.realtime.callbacks.RealTimeConnectionCallback;
import com.jalrano.ordertrack.realtime.connection.RealTimeConnection;
import com.jalrano.ordertrack.realtime.connection.RealTimeConnectionManager;
import com.jalrano.ordertrack.realtime.event_listeners.DriverLocationListener;
import com.jalrano.ordertrack.realtime.event_listeners.OrderStatusListener;
import com.jalrano.ordertrack.realtime.event_listeners.WayPointStatusListener;
import com.jalrano.ordertrack.services.ServerUpdateService;
import com.jalrano.ordertrack.util.CrashHandler;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback target for the HTTP tasks, the event handler, real-time acks and the
 * crash handler, so all of their results land on the fields below.
 */
public class JalranoClient implements AsyncTasks.GetSharedLocationListener,
        AsyncTasks.WatchOrderAndGetSharedLocationListener, JalranoEventHandler.EventsCallback,
        RealTimeAckCallback, CrashHandler.CrashHandlerListener {
    private JalranoEventHandler eventHandler;
    private RealTimeConnectionCallback connectionCallback;
    private RealTimeConnection realTimeConnection;
    private JalranoCustomerManager customerManager;
    OrderStatusListener orderStatusListener;
    JalranoRealTimeAPI realTimeApi;
    AsyncTasks asyncTasks;

    private JalranoHttpApiManager httpApiManager;
    private DriverLocationListener driverLocationListener;
    private WayPointStatusListener wayPointStatusListener;

    private Context context;
    private String uuid;
    /**
     * These are set as soon as a watch is sent, then replaced by the ack's success value, and
     * cleared on connect, disconnect, error or an explicit disconnect.
     */
    private boolean orderWatching;
    private boolean driverWatching;
    private boolean wayPointWatching;
    /**
     * Both are read before re-issuing a watch from a later result; only disconnect resets them.
     */
    private boolean watchOrderRequested = false;
    private boolean watchDriverRequested = false;
    /**
     * Gates starting the background service on each connect.
     */
    private boolean serviceEnabled = true;
    private Timer timer;
    /**
     * Holds the last valid shared location in memory; it is also persisted as JSON under
     * "shared_location" so restoreSharedLocation can reload it after a reconnect.
     */
    private SharedLocation sharedLocation;

    /**
     * At most one watch-order task runs at a time: fetchSharedLocation starts one only while this
     * is null under taskLock, and both completion callbacks null it under the same lock. taskLock
     * is static, so it is shared by all client instances.
     */
    private AsyncTasks.WatchOrderAndGetSharedLocationTask watchOrderTask;
    AsyncTasks.GetSharedLocationTask sharedLocationTask;
    private static final Object taskLock = new Object();
    private Intent serviceIntent;


    @Override
    public void onLocation(SharedLocation location) {
        sharedLocationTask = null;
        if (!isValidLocation(location)) {
            Log.i("JalranoClient", "onGetSharedLocation: invalid shared location");
            return;
        }
        saveSharedLocation(location);

        if (!location.hasOrderUuid()) {
            Log.w("JalranoClient", "onGetSharedLocation: no order uuid");
            return;
        }
        if (isWatchingOrder()) {
            Log.i("JalranoClient", "onGetSharedLocation: already watching orders");
            return;
        }
        if (watchOrderRequested && orderStatusListener != null) {
            watchOrderAndShared(location.getOrderUuid(), location.getUuid(), orderStatusListener);
        }
    }

    @Override
    public void onCancelled2() {
        sharedLocationTask = null;
    }

    @Override
    public void onSharedLocation(SharedLocation location) {
        if (isValidLocation(location)) {
            saveSharedLocation(location);
        }
        synchronized (taskLock) {
            watchOrderTask = null;
        }
    }

    @Override
    public void onNoSharedLocation() {
        Log.d("JalranoClient", "failed to watch order with uuid: " + getOrderUuid());
        synchronized (taskLock) {
            watchOrderTask = null;
        }
    }

    public interface OrderRateListener {
        public void onRateSubmitted(JSONObject response);

        public void onRateFailed(JSONObject response);
    }

    public interface GetMaskedNumberListener {
        public void onMaskedNumber(String maskedNumber);

        public void onMaskedNumberDetails(JSONObject maskedNumberDetails);
    }

    @Override
    public void onAckReceived(String event, boolean success, String message, JSONObject data) {
        Log.d("JalranoClient", "ACK. event: " + event + ", success: " + success + ", message: " + message);
        if ("watch order".equals(event)) {
            orderWatching = success;
            if (data != null) {
                JSONObject shared_location = data.optJSONObject("shared_location");
                if (shared_location != null) {
                    SharedLocation sl = new SharedLocation(shared_location);
                    if (isValidLocation(sl)) {
                        saveSharedLocation(sl);
                    }
                }
            }
        } else if ("watch driver".equals(event)) {
            driverWatching = success;
        } else if ("watch way point".equals(event)) {
            wayPointWatching = success;
            if (data != null) {
                WayPoint wayPoint = new WayPoint(data);
                Date eta = wayPoint.getEta();
                if (eta != null && wayPointStatusListener != null) {
                    wayPointStatusListener.onWayPointStatusChangedAt(wayPoint.getId(), eta);
                }
            }
        }
        if (connectionCallback != null) {
            connectionCallback.onAck(event, success, message);
        }

    }

    /**
     * Supplies the connection lifecycle hooks handed to the real-time connection manager; its own
     * onAck is empty because acks reach the client through onAckReceived.
     */
    private class ConnectionAwareApiCallback extends ApiCallback implements RealTimeConnectionCallback {

        ConnectionAwareApiCallback(RealTimeEventHandler realTimeEventHandler) {
            super(realTimeEventHandler);
        }

        @Override
        public void onConnect() {
            authenticate();
            driverWatching = false;
            orderWatching = false;
            wayPointWatching = false;
            asyncTasks.clearTasks();
            restoreSharedLocation();
            if (connectionCallback != null) {
                connectionCallback.onConnect();
            }
            if (serviceEnabled) {
                startServerService();
            }
        }

        @Override
        public void onDisconnect() {
            orderWatching = false;
            driverWatching = false;
            wayPointWatching = false;
            if (connectionCallback != null) {
                connectionCallback.onDisconnect();
            }
            stopServerService();
        }

        @Override
        public void onError(String msg) {
            orderWatching = false;
            driverWatching = false;
            wayPointWatching = false;
            if (connectionCallback != null) {
                connectionCallback.onError(msg);
            }
        }

        @Override
        public void onAck(String event, boolean success, String message) {
        }
    }

    /**
     * Replaces any pending fallback timer with one that fires once after 2500 ms. It fetches the
     * shared location over HTTP only if none has arrived meanwhile, for example from the
     * watch-order ack. The check runs on the timer's own thread.
     */
    void scheduleOrderFallback() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!hasValidSharedLocation()) {
                    fetchSharedLocation();
                }
            }
        }, 2500);

    }

    /**
     * Receives requests from ServerUpdateService. It is built with a null handler in
     * startServerService, so onReceiveResult runs directly on the sending thread instead of being
     * posted to a handler.
     */
    private class MessageResultReceiver extends ResultReceiver {

        MessageResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // Code 1 re-fetches the order state over HTTP and feeds it through the same event
                // handler as real-time events. With a saved share uuid, the order is fetched
                // through watchOrder and the shared location is also refreshed; without one, only
                // the order update is fetched. Nothing happens when no order uuid is saved.
                case 1:
                    Log.i("JalranoClient", "received message - check for open tasks");
                    String shareUuid = getShareUuid();
                    String orderUuid = getOrderUuid();
                    if (orderUuid != null) {
                        JSONObject orderJson;
                        try {
                            if (shareUuid == null) {
                                orderJson = httpApiManager.getOrderUpdate(orderUuid);
                            } else {
                                orderJson = httpApiManager.watchOrder(orderUuid, shareUuid);
                            }
                            eventHandler.handleEvent("order update", orderJson);

                            if (shareUuid != null) {
                                JSONObject sharedJson = httpApiManager.getSharedLocationByPath(shareUuid);
                                eventHandler.handleEvent("location update", sharedJson);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Code 2 answers the service with command 2, the current connection state and the
                // last event time from the event handler.
                case 2:
                    Log.i("JalranoClient", "received message - checking connection");
                    serviceIntent = new Intent(context, ServerUpdateService.class);
                    serviceIntent.putExtra("command", 2);
                    serviceIntent.putExtra("isConnected", isConnected());
                    serviceIntent.putExtra("lastEventTime", eventHandler.getLastEventTime());
                    context.startService(serviceIntent);
                    break;
            }
        }
    }

    /**
     * Registers a crash handler with this client as its listener, then builds the connection and
     * HTTP stack. The customer manager is built last because it needs the httpApiManager that
     * initialize creates.
     */
    public JalranoClient(Context context, RealTimeConnectionCallback connectionCallback, String appToken, String merchantId) {
        new CrashHandler(this);
        initialize(context, connectionCallback, appToken, merchantId);
        initCustomerManager(context, httpApiManager, appToken, merchantId);
    }

    private void initCustomerManager(Context context, JalranoHttpApiManager httpApiManager, String developerAccessToken, String merchantId) {
        // Uses the fields set by initialize, so the application context and HTTP manager stored
        // there are the ones passed on.
        customerManager = new JalranoCustomerManager(this.context, this.httpApiManager);
        customerManager.configure(developerAccessToken, merchantId);
    }

    /**
     * The constructor's appToken arrives here as uuid, the identifier later sent in authenticate.
     */
    private void initialize(Context context, RealTimeConnectionCallback connectionCallback, String uuid, String accessToken) {
        // Keeps the application context so a long-lived client does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.uuid = uuid;
        this.connectionCallback = connectionCallback;
        eventHandler = new JalranoEventHandler(this);
        ConnectionAwareApiCallback apiCallback = new ConnectionAwareApiCallback(eventHandler);
        ConnectivityCallback connectivityCallback = new ConnectivityCallback() {
            @Override
            public boolean isConnectedToNetwork() {
                // Reports connected only when an active network exists and is both available and
                // connected; a missing ConnectivityManager counts as offline.
                ConnectivityManager cm = (ConnectivityManager) JalranoClient.this.context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                boolean connected = false;
                if (cm != null) {
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    connected = netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
                }
                return connected;
            }
        };
        // The connection receives the lifecycle callback and this client as its ack callback;
        // realTimeApi wraps it, so the connection must be built first.
        realTimeConnection = new RealTimeConnectionManager(this.context, connectivityCallback, apiCallback, this);
        realTimeApi = new RealTimeAPIManager(realTimeConnection);
        httpApiManager = new JalranoHttpApiManager(new HttpConnectionManager(this.context, JalranoHttpApiManager.getBaseUrl()));
        // AsyncTasks reports back to this client both as the shared-location listener and as the
        // watch-order listener.
        asyncTasks = new AsyncTasks(httpApiManager, this, this);
    }

    public void watchOrderAndShared(String orderUuid, String sharedUuid, OrderStatusListener orderStatusListener) {
        Log.d("JalranoClient", "watching order with uuid " + orderUuid + " and shared_uuid " + sharedUuid);
        startWatchingOrder(orderUuid, sharedUuid, orderStatusListener);
    }

    public void watchOrder(String orderUuid, OrderStatusListener orderStatusListener) {
        Log.d("JalranoClient", "watching order with uuid " + orderUuid);
        startWatchingOrder(orderUuid, null, orderStatusListener);
    }

    /**
     * Sends the watch and marks it active before any ack arrives; onAckReceived later sets the
     * real result. The order uuid is persisted for reconnects and service polls. With a share
     * uuid, the watch ack may bring the shared location, so HTTP is only a fallback after 2500 ms.
     * Without one, the location is fetched at once unless a valid one is cached.
     */
    private void startWatchingOrder(String orderUuid, String sharedUuid, OrderStatusListener orderStatusListener) {
        this.orderStatusListener = orderStatusListener;
        watchOrderRequested = true;
        realTimeApi.watchOrder(orderUuid, sharedUuid);
        orderWatching = true;

        if (orderUuid != null) {
            saveOrderUuid(orderUuid);
        }
        if (sharedUuid != null) {
            saveShareUuid(sharedUuid);
            if (!hasValidSharedLocation()) {
                scheduleOrderFallback();
            }
        } else if (!hasValidSharedLocation()) {
            fetchSharedLocation();
        }
    }

    /**
     * Starts the watch-order task on the thread pool with the saved order and share uuids unless
     * one is already running, so a second call during a run does nothing. It is also reached from
     * the fallback timer thread, which shares the lock.
     */
    void fetchSharedLocation() {
        Log.v("JalranoClient", "watching order for shared location");
        synchronized (taskLock) {
            if (watchOrderTask == null) {
                watchOrderTask = asyncTasks.startWatchOrderTask();
                watchOrderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getOrderUuid(), getShareUuid());
            }
        }
    }

    /**
     * A different non-null share uuid drops the cached shared location so a stale one is not
     * treated as valid. The new uuid is then saved and a fetch starts if nothing valid is cached.
     * A null share uuid leaves the saved state untouched.
     */
    public void watchDriver(String driverUuid, String shareUuid, DriverLocationListener driverLocationListener) {
        Log.d("JalranoClient", "watching driver with uuid " + driverUuid + " and shared " + shareUuid);
        this.driverLocationListener = driverLocationListener;
        realTimeApi.watchDriver(driverUuid, shareUuid);
        driverWatching = true;
        if (shareUuid != null) {
            String prevShare = getShareUuid();
            if (!shareUuid.equals(prevShare)) {
                Log.w("JalranoClient", "replacing existing shared uuid that was " + prevShare);
                sharedLocation = null;
            }
            saveShareUuid(shareUuid);

            if (!hasValidSharedLocation()) {
                fetchSharedLocation();
            }
        }
    }

    /**
     * Returns true only while the connection is up and the order watch flag is still set.
     */
    public boolean isWatchingOrder() {
        return isConnected() && orderWatching;
    }

    private String getShareUuid() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("share_uuid", null);
    }

    void saveShareUuid(String shareUuid) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("share_uuid", shareUuid).apply();
    }

    /**
     * Updates the memory copy, the persisted JSON and the saved share uuid together so they stay
     * in step; apply writes to disk asynchronously.
     */
    void saveSharedLocation(SharedLocation sharedLocation) {
        Log.d("JalranoClient", "saving shared location with uuid: " + sharedLocation.getUuid());
        this.sharedLocation = sharedLocation;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shared_location", sharedLocation.toString()).apply();
        saveShareUuid(sharedLocation.getUuid());
    }

    /**
     * An empty saved value leaves the in-memory copy as it is, while unparsable JSON wipes all
     * saved order state.
     */
    private void restoreSharedLocation() {
        String latestLocation = PreferenceManager.getDefaultSharedPreferences(context).getString("shared_location", null);
        if (TextUtils.isEmpty(latestLocation)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(latestLocation);
            sharedLocation = new SharedLocation(json);
        } catch (JSONException e) {
            e.printStackTrace();
            clearSavedState();
        }
    }

    void saveOrderUuid(String orderUuid) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("order_uuid", orderUuid).apply();
    }

    private String getOrderUuid() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("order_uuid", null);
    }

    public void connect() {
        Log.d("JalranoClient", "called connect");
        realTimeConnection.connect();
    }

    /**
     * Besides closing the connection, clears every watch flag and request so nothing is re-issued
     * later, cancels the fallback timer and resets the event handler. Saved uuids remain in
     * preferences.
     */
    public void disconnect() {
        Log.d("JalranoClient", "called disconnect");
        realTimeConnection.disconnect();
        driverWatching = false;
        orderWatching = false;
        wayPointWatching = false;
        watchOrderRequested = false;
        watchDriverRequested = false;
        if (timer != null) {
            timer.cancel();
        }
        eventHandler.reset();
    }

    public boolean isConnected() {
        return realTimeConnection.isConnected();
    }

    /**
     * Sends the customer token in the phone slot together with the customer id; both are read from
     * preferences and may be empty or 0.
     */
    private void authenticate() {
        String phone = customerManager.getCustomerToken();
        long customerId = customerManager.getCustomerId();
        realTimeApi.authenticate(uuid, phone, customerId);
    }

    @Override
    public void onOrderUpdate(Order order) {
        Driver driver = order.getDriver();
        SharedLocation sl = order.getSharedLocation();
        if (isValidLocation(sl)) {
            saveSharedLocation(sl);
        } else {
            order.setSharedLocation(sharedLocation);
        }
        switch (order.getStatus()) {
            case 1:
                if (orderStatusListener != null) {
                    orderStatusListener.onOrderAdded(order);
                }
                break;
            case 2:
                if (orderStatusListener != null) {
                    orderStatusListener.onOrderUpdated(order);
                }
                String driverUuid = driver.getUuid();
                String shareUuid = getShareUuid();
                if (!hasValidSharedLocation()) {
                    fetchSharedLocation();
                }
                // The driver watch is re-issued only when it was requested, a listener exists, and
                // both uuids are non-empty.
                if (watchDriverRequested && driverLocationListener != null &&
                    !TextUtils.isEmpty(driverUuid) && !TextUtils.isEmpty(shareUuid)) {
                    watchDriver(driverUuid, shareUuid, driverLocationListener);
                }
                break;
            case 3:
                if (orderStatusListener != null) {
                    orderStatusListener.onOrderStatusChanged(order);
                }
                break;
            case 4:
                if (orderStatusListener != null) {
                    orderStatusListener.onOrdersRefreshed();
                }
                clearSavedState();
                break;
            case 6:
                if (orderStatusListener != null) {
                    orderStatusListener.onOrderRemoved(order);
                }
                break;
            case 7:
                if (orderStatusListener != null) {
                    orderStatusListener.onOrdersCleared();
                }
                clearSavedState();
                break;
        }
    }

    /**
     * Removes all three persisted keys in one edit, but the in-memory sharedLocation is kept.
     */
    private void clearSavedState() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("shared_location")
                .remove("order_uuid")
                .remove("share_uuid")
                .apply();
    }

    @Override
    public void onDriverUpdate(Driver driver) {
        // Adopts the driver's share uuid only when none is saved, so an existing one is never
        // overwritten.
        if (TextUtils.isEmpty(getShareUuid()) && !TextUtils.isEmpty(driver.getShareUuid())) {
            saveShareUuid(driver.getShareUuid());
        }
        if (driverLocationListener != null) {
            driverLocationListener.onLocationUpdated(driver.getLat(), driver.getLng());
        }
    }

    @Override
    public void onWayPointArrival(long waypointId) {
        if (wayPointStatusListener != null) {
            wayPointStatusListener.onWayPointStatusChanged(waypointId);
        }
    }

    @Override
    public void onWayPointDeparture(long waypointId) {
        if (wayPointStatusListener != null) {
            wayPointStatusListener.onWayPointCompleted(waypointId);
        }
    }

    @Override
    public void onWayPointTimeUpdate(long waypointId, Date date) {
        if (wayPointStatusListener != null) {
            wayPointStatusListener.onWayPointStatusChangedAt(waypointId, date);
        }
    }

    private void startServerService() {
        // Starts the service with command 1 and a receiver through which it sends codes 1 and 2
        // back; the intent is kept so stopServerService can target the service.
        MessageResultReceiver mReceiver = new MessageResultReceiver(null);
        serviceIntent = new Intent(context, ServerUpdateService.class);
        serviceIntent.putExtra("receiver", mReceiver);
        serviceIntent.putExtra("command", 1);
        context.startService(serviceIntent);
    }

    private boolean stopServerService() {
        // Builds a fresh intent for the same service when none was created in this instance; the
        // return value tells whether a running service was stopped.
        if (serviceIntent == null) {
            serviceIntent = new Intent(context, ServerUpdateService.class);
        }
        return context.stopService(serviceIntent);
    }

    @Override
    public void onCrashReported(String crashInfo) {
        // Crash reports are sent over HTTP on the thread pool.
        asyncTasks.startReportExceptionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, crashInfo);
    }

    boolean hasValidSharedLocation() {
        return isValidLocation(sharedLocation);
    }

    private static boolean isValidLocation(SharedLocation sharedLocation) {
        // A location counts as valid only when it is non-null and pending; hasValidSharedLocation
        // applies this to the cached copy.
        return sharedLocation != null && sharedLocation.isPending();
    }
}
