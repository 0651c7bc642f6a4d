/*
 * NetworkException subtype adding no state; with a volley ServerError as cause, the inherited
 * getNetworkResponseStatus and getNetworkResponseBody read that response.
 */
package com.cyvivex.core.exception;

public class RecordNotFoundException extends NetworkException {

    public RecordNotFoundException() { }

    public RecordNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    public RecordNotFoundException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RecordNotFoundException(Throwable throwable) {
        super(throwable);
    }


}
