/*
 * Gives the case of an unavailable ASAP order its own OrderingException subtype. It adds no state,
 * and its constructors only pass the message and cause up the chain.
 */
package com.cyvivex.ordering.common.exception;

public class AsapOrderUnavailableException extends OrderingException {
    public AsapOrderUnavailableException() {
    }

    public AsapOrderUnavailableException(String detailMessage) {
        super(detailMessage);
    }

    public AsapOrderUnavailableException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AsapOrderUnavailableException(Throwable throwable) {
        super(throwable);
    }
}
