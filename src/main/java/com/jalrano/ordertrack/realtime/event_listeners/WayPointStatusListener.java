package com.jalrano.ordertrack.realtime.event_listeners;

import java.util.Date;

/**
 * Callbacks for waypoint events keyed by waypoint id; use the At variant when the event carries
 * its own timestamp.
 */
public interface WayPointStatusListener {

    /**
     * A waypoint status has been changed
     *
     * @param wayPointId  waypoint id
     */
    void onWayPointStatusChanged(long wayPointId);

    /**
     * A waypoint status has been changed and the event happened at an explicit time
     *
     * @param wayPointId  waypoint id
     * @param eventAt     date of event
     */
    void onWayPointStatusChangedAt(long wayPointId, Date eventAt);

    /**
     * A way point has been completed
     *
     * @param wayPointId the completed way point id
     */
    void onWayPointCompleted(long wayPointId);
}
