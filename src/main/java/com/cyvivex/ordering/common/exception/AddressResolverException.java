/*
 * Marks a failure in address resolution, which AddressResolver's autocomplete call declares it may
 * throw. Each constructor only forwards the message and cause to OrderingException.
 */
package com.cyvivex.ordering.common.exception;

public class AddressResolverException extends OrderingException {
    public AddressResolverException() {
    }

    public AddressResolverException(String detailMessage) {
        super(detailMessage);
    }

    public AddressResolverException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AddressResolverException(Throwable throwable) {
        super(throwable);
    }
}
