/*
 * A FansException for storage failures; each constructor passes its message and cause to the
 * superclass.
 */
package com.cyvivex.core.exception;

public class StorageException extends FansException {

    public StorageException() { }

    public StorageException(String detailMessage) {
        super(detailMessage);
    }

    public StorageException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public StorageException(Throwable throwable) {
        super(throwable);
    }
}
