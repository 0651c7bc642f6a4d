/*
 * A client-specific ordering exception that adds no state. Each of its four constructors forwards
 * the given message and cause to OrderingException.
 */
package com.cyvivex.ordering.client.spi;

import com.cyvivex.ordering.common.exception.OrderingException;

public class ClientOrderingException extends OrderingException {

    public ClientOrderingException() {
    }

    public ClientOrderingException(String detailMessage) {
        super(detailMessage);
    }

    public ClientOrderingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ClientOrderingException(Throwable throwable) {
        super(throwable);
    }
}
