/*
 * A distinct OrderingException subtype for an order whose status is wrong for the requested step.
 * It keeps no extra data, and its constructors just forward the message and cause.
 */
package com.cyvivex.ordering.common.exception;

/** Thrown when the order status is incorrect */
public class IncorrectOrderStatusException extends OrderingException {
    public IncorrectOrderStatusException() {
    }

    public IncorrectOrderStatusException(String detailMessage) {
        super(detailMessage);
    }

    public IncorrectOrderStatusException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public IncorrectOrderStatusException(Throwable throwable) {
        super(throwable);
    }
}
