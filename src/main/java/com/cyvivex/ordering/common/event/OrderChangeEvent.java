/*
 * Carries the Order that changed, which is set only in the constructor because no setter exists.
 */
package com.cyvivex.ordering.common.event;

import com.cyvivex.ordering.common.model.Order;

public class OrderChangeEvent {

    private Order order;

    public OrderChangeEvent(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}
