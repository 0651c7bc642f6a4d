/*
 * NetworkException subtype whose constructors only forward message and cause; it adds just a
 * status-code constant.
 */
package com.cyvivex.core.exception;

public class UnprocessableEntityException extends NetworkException {

    /**
     * Standard HTTP 422 Unprocessable Entity status code value.
     */
    public static final int HTTP_STATUS_CODE = 422;

    public UnprocessableEntityException() { }

    public UnprocessableEntityException(String detailMessage) {
        super(detailMessage);
    }

    public UnprocessableEntityException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UnprocessableEntityException(Throwable throwable) {
        super(throwable);
    }


}
