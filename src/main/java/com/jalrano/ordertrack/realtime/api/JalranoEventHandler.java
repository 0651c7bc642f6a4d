package com.jalrano.ordertrack.realtime.api;

import android.util.Log;

import com.jalrano.ordertrack.models.Driver;
import com.jalrano.ordertrack.models.Order;
import com.jalrano.ordertrack.models.WayPoint;

import java.util.Date;

import org.json.JSONObject;

/**
 * Turns the server's events into models and passes them to the callback. Missing data and error
 * objects (those with an "error" key) are dropped. The time of the last handled event is kept for
 * the polling service.
 */
public class JalranoEventHandler implements RealTimeEventHandler {
    private final EventsCallback callback;
    private volatile long lastEventTime;

    public interface EventsCallback {
        void onOrderUpdate(Order order);

        void onDriverUpdate(Driver driver);

        void onWayPointArrival(long waypointId);

        void onWayPointDeparture(long waypointId);

        void onWayPointTimeUpdate(long waypointId, Date date);
    }

    public JalranoEventHandler(EventsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleEvent(String event, JSONObject data) {
        if (data == null || data.has("error")) {
            Log.w("JalranoEventHandler", "dropping event without data: " + event);
            return;
        }
        lastEventTime = System.currentTimeMillis();
        if ("order update".equals(event)) {
            callback.onOrderUpdate(new Order(data));
        } else if ("location update".equals(event)) {
            callback.onDriverUpdate(new Driver(data));
        } else if ("way point arrival".equals(event)) {
            callback.onWayPointArrival(new WayPoint(data).getId());
        } else if ("way point departure".equals(event)) {
            callback.onWayPointDeparture(new WayPoint(data).getId());
        } else if ("way point eta".equals(event)) {
            WayPoint wayPoint = new WayPoint(data);
            // An eta that does not parse is not passed on.
            if (wayPoint.getEta() != null) {
                callback.onWayPointTimeUpdate(wayPoint.getId(), wayPoint.getEta());
            }
        } else {
            Log.d("JalranoEventHandler", "unknown event: " + event);
        }
    }

    /**
     * 0 until the first event, and again after reset.
     */
    public long getLastEventTime() {
        return lastEventTime;
    }

    public void reset() {
        lastEventTime = 0;
    }
}
