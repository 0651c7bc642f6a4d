package com.cyvivex.ordering.client.exception;

import com.cyvivex.ordering.client.spi.ClientOrderingException;

/**
 * ClientOrderingException subtype with no fields of its own; its four constructors pass the
 * optional message and cause straight to the superclass, so only its type sets it apart.
 */
public class ProductNotFoundException extends ClientOrderingException {

    public ProductNotFoundException() {
    }

    public ProductNotFoundException(String message) {
        super(message);
    }

    public ProductNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProductNotFoundException(Throwable cause) {
        super(cause);
    }

}
