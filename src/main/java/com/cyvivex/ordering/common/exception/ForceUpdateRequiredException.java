/*
 * An OrderingException subtype raised when the app must be updated before it can go on. It adds no
 * fields, so callers tell this case apart only by catching the type.
 */
package com.cyvivex.ordering.common.exception;

/** Thrown when a forced update is required. */
public class ForceUpdateRequiredException extends OrderingException {
    public ForceUpdateRequiredException() {
    }

    public ForceUpdateRequiredException(String detailMessage) {
        super(detailMessage);
    }

    public ForceUpdateRequiredException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ForceUpdateRequiredException(Throwable throwable) {
        super(throwable);
    }
}
