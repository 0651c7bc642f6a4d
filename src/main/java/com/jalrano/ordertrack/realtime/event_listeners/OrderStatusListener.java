/*
 * Callbacks for order changes: single additions, removals, updates and status changes, plus
 * whole-set refreshes and clears.
 */
package com.jalrano.ordertrack.realtime.event_listeners;

import com.jalrano.ordertrack.models.Order;

public interface OrderStatusListener {

    void onOrderAdded(Order order);

    void onOrderRemoved(Order order);

    void onOrdersRefreshed();

    void onOrdersCleared();

    void onOrderUpdated(Order order);

    void onOrderStatusChanged(Order order);
}
