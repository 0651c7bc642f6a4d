/*
 * A plain OrderingException subtype for failures in choosing an order time. It has no state, and
 * its constructors only delegate the message and cause.
 */
package com.cyvivex.ordering.common.exception;

public class TimeSelectionException extends OrderingException {
    public TimeSelectionException() {
    }

    public TimeSelectionException(String detailMessage) {
        super(detailMessage);
    }

    public TimeSelectionException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TimeSelectionException(Throwable throwable) {
        super(throwable);
    }
}
