package com.cyvivex.ordering.common.exception;

/**
 * Thrown when the token endpoint rejects the credentials (HTTP 400 or 401): no user matches them.
 */
public class UserNotFoundException extends OrderingException {

    public UserNotFoundException(Throwable throwable) {
        super(throwable);
    }
}
