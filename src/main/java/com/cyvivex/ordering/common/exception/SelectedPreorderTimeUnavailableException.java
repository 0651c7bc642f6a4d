/*
 * Raised when the chosen preorder time can no longer be served. It is an OrderingException subtype
 * without extra fields, and each constructor passes the message and cause to the parent, so
 * catching the type is the only way to tell it apart.
 */
package com.cyvivex.ordering.common.exception;

/** Thrown when the selected preorder time is unavailable */
public class SelectedPreorderTimeUnavailableException extends OrderingException {
    public SelectedPreorderTimeUnavailableException() {
    }

    public SelectedPreorderTimeUnavailableException(String detailMessage) {
        super(detailMessage);
    }

    public SelectedPreorderTimeUnavailableException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SelectedPreorderTimeUnavailableException(Throwable throwable) {
        super(throwable);
    }
}
