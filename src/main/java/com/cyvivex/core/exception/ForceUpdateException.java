/*
 * Network exception subtype whose constructors only forward to NetworkException, so a
 * FansException cause still has its errors copied by FansException.
 */
package com.cyvivex.core.exception;

public class ForceUpdateException extends NetworkException {

    /**
     * Equals the standard HTTP 426 Upgrade Required status code.
     */
    public static final int FORCE_UPDATE = 426;

    public ForceUpdateException() { }

    public ForceUpdateException(String detailMessage) {
        super(detailMessage);
    }

    public ForceUpdateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ForceUpdateException(Throwable throwable) {
        super(throwable);
    }
}
