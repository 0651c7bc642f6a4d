/*
 * An OrderingException subtype for an order that falls short of the shop's minimum. It carries no
 * fields beyond its parent's, and every constructor simply delegates to it.
 */
package com.cyvivex.ordering.common.exception;

/** Thrown when the minimum order requirement is not met */
public class MinimumOrderNotMetException extends OrderingException {
    public MinimumOrderNotMetException() {
    }

    public MinimumOrderNotMetException(String detailMessage) {
        super(detailMessage);
    }

    public MinimumOrderNotMetException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public MinimumOrderNotMetException(Throwable throwable) {
        super(throwable);
    }
}
