/*
 * A separate ClientOrderingException subtype that callers can catch on its own; its four
 * constructors only forward the optional message and cause to the superclass.
 */
package com.cyvivex.ordering.client.exception;

import com.cyvivex.ordering.client.spi.ClientOrderingException;

public class AffiliateEmailNotValidException extends ClientOrderingException {

    public AffiliateEmailNotValidException() {
    }

    public AffiliateEmailNotValidException(String message) {
        super(message);
    }

    public AffiliateEmailNotValidException(String message, Throwable cause) {
        super(message, cause);
    }

    public AffiliateEmailNotValidException(Throwable cause) {
        super(cause);
    }
}
