/*
 * Thrown by FingerprintAuthentication when a key store, cipher or key generator step fails; the
 * four constructors pass message and cause unchanged to OrderingException.
 */
package com.cyvivex.ordering.common.util;

import com.cyvivex.ordering.common.exception.OrderingException;

/**
 * A wrapper exception for cipher-related exceptions.
 */
public class CipherFailedException extends OrderingException {
    public CipherFailedException() {
        super();
    }

    public CipherFailedException(final String detailMessage) {
        super(detailMessage);
    }

    public CipherFailedException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CipherFailedException(final Throwable throwable) {
        super(throwable);
    }
}
