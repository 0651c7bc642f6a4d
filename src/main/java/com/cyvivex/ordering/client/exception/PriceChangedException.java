package com.cyvivex.ordering.client.exception;

/**
 * OrderRejectedException subtype, so it can carry the rejected order through setOrder; its
 * constructors just forward the message and cause.
 */
public class PriceChangedException extends OrderRejectedException {

    public PriceChangedException() {
    }

    public PriceChangedException(String message) {
        super(message);
    }

    public PriceChangedException(String message, Throwable cause) {
        super(message, cause);
    }

    public PriceChangedException(Throwable cause) {
        super(cause);
    }
}
