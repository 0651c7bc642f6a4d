/*
 * Extends the core NetworkException rather than OrderingException, so handlers for network
 * failures catch it, not ordering handlers. ERROR_CODE is exposed as a public constant, and the
 * constructors only forward the message and cause.
 */
package com.cyvivex.ordering.common.exception;

import com.cyvivex.core.exception.NetworkException;

/** Thrown when the phone number is invalid. */
public class InvalidPhoneNumberException extends NetworkException {

    public static final int ERROR_CODE = 6098;

    public InvalidPhoneNumberException() {
    }

    public InvalidPhoneNumberException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidPhoneNumberException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InvalidPhoneNumberException(Throwable throwable) {
        super(throwable);
    }
}
