/*
 * FansException subtype with no added state or behaviour; constructors only forward message and
 * cause, copying errors from FansException causes.
 */
package com.cyvivex.core.exception;

public class InformativeException extends FansException {

    public InformativeException() { }

    public InformativeException(String detailMessage) {
        super(detailMessage);
    }

    public InformativeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InformativeException(Throwable throwable) {
        super(throwable);
    }
}
