package com.cyvivex.ordering.client.exception;

import com.cyvivex.ordering.client.spi.ClientOrderingException;

/**
 * ClientOrderingException subtype that holds no extra data; its four constructors simply relay the
 * optional message and cause, so callers distinguish it only by type.
 */
public class VipCodeInvalidException extends ClientOrderingException {

    public VipCodeInvalidException() {
    }

    public VipCodeInvalidException(String message) {
        super(message);
    }

    public VipCodeInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    public VipCodeInvalidException(Throwable cause) {
        super(cause);
    }
}
