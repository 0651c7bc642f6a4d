/*
 * SerializationException subtype adding nothing; each of the four constructors forwards its
 * message and cause to the matching superclass constructor.
 */
package com.cyvivex.core.exception;

public class JSONAPIException extends SerializationException {

    public JSONAPIException() { }

    public JSONAPIException(String detailMessage) {
        super(detailMessage);
    }

    public JSONAPIException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public JSONAPIException(Throwable throwable) {
        super(throwable);
    }
}
