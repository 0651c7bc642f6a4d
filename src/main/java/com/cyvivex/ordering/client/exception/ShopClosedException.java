package com.cyvivex.ordering.client.exception;

/**
 * Subtype of OrderRejectedException, so it inherits the optional attached order; each constructor
 * only hands the message and cause upward.
 */
public class ShopClosedException extends OrderRejectedException {

    public ShopClosedException() {
    }

    public ShopClosedException(String message) {
        super(message);
    }

    public ShopClosedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ShopClosedException(Throwable cause) {
        super(cause);
    }
}
