package com.cyvivex.ordering.common.model;

/**
 * Exposes the order functionality needed by an {@link OrderDistributor}
 */

public interface OrderManager {
    /**
     * Updates the order status to a new status
     * @param status    New status
     */
    void updateStatus(Order.Status status);

    /**
     * Assigns the logged in user to the current order
     */
    void assignOrder();

    /**
     * Unassigns the logged in user from a current order
     */
    void unassignOrder();
}
