package com.cyvivex.ordering.client.exception;

import com.cyvivex.ordering.client.spi.ClientOrderingException;

/**
 * Distinct ClientOrderingException type with no state of its own; every constructor forwards its
 * optional message and cause unchanged to the superclass.
 */
public class ShopNotFoundException extends ClientOrderingException {

    public ShopNotFoundException() {
    }

    public ShopNotFoundException(String message) {
        super(message);
    }

    public ShopNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public ShopNotFoundException(Throwable cause) {
        super(cause);
    }

}
