package com.cyvivex.core.exception;

/**
 * HTTP 400; status and body come through NetworkException from the cause.
 */
public class BadRequestException extends NetworkException {

    public BadRequestException() { }

    public BadRequestException(String detailMessage) {
        super(detailMessage);
    }

    public BadRequestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BadRequestException(Throwable throwable) {
        super(throwable);
    }
}
