/*
 * NetworkException subtype with no added members; constructors only forward message and cause,
 * copying errors from FansException causes.
 */
package com.cyvivex.core.exception;

public class UnauthorizedException extends NetworkException {

    public UnauthorizedException() { }

    public UnauthorizedException(String detailMessage) {
        super(detailMessage);
    }

    public UnauthorizedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UnauthorizedException(Throwable throwable) {
        super(throwable);
    }
}
