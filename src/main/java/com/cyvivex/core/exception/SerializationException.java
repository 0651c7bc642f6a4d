/*
 * A FansException for serialization failures; each constructor passes its message and cause up to
 * the superclass.
 */
package com.cyvivex.core.exception;

public class SerializationException extends FansException {

    public SerializationException() { }

    public SerializationException(String detailMessage) {
        super(detailMessage);
    }

    public SerializationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SerializationException(Throwable throwable) {
        super(throwable);
    }
}
