/*
 * An OrderingException subtype for an operation that needs a logged-in user when none is present.
 * It adds no state, and its constructors forward the message and cause unchanged.
 */
package com.cyvivex.ordering.common.exception;

/** Thrown when the user is not logged in */
public class NotLoggedInException extends OrderingException {

    public NotLoggedInException() {
    }

    public NotLoggedInException(String detailMessage) {
        super(detailMessage);
    }

    public NotLoggedInException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NotLoggedInException(Throwable throwable) {
        super(throwable);
    }
}
