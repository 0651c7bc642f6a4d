package com.cyvivex.ordering.common.exception;

/** Thrown when the enrolment is not found by the back end system */
public class EnrolmentNotFoundException extends OrderingException {

    /**
     * Holds no enrolment id. Any identifying detail must go in the message.
     */
    public EnrolmentNotFoundException() {
    }

    public EnrolmentNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    public EnrolmentNotFoundException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public EnrolmentNotFoundException(Throwable throwable) {
        super(throwable);
    }
}
