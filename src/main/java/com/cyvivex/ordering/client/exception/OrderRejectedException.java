/*
 * ClientOrderingException subtype that can also carry the order involved. The order is attached
 * after construction through setOrder, and getOrder returns null until then. The price-changed,
 * shop-closed and promo-code exceptions extend it, so catching it catches those three as well.
 */
package com.cyvivex.ordering.client.exception;

import com.cyvivex.ordering.client.spi.ClientOrderingException;
import com.cyvivex.ordering.common.model.Order;

public class OrderRejectedException extends ClientOrderingException {

    private Order order;

    public OrderRejectedException() {
    }

    public OrderRejectedException(String message) {
        super(message);
    }

    public OrderRejectedException(String message, Throwable cause) {
        super(message, cause);
    }

    public OrderRejectedException(Throwable cause) {
        super(cause);
    }

    public void setOrder(Order order) {
        this.order = order;
    }


    public Order getOrder() {
        return order;
    }
}
