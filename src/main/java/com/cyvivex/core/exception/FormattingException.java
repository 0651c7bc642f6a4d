/*
 * FansException subtype adding no state; each constructor forwards its message and cause, so
 * errors from a FansException cause are copied.
 */
package com.cyvivex.core.exception;

public class FormattingException extends FansException {

    /**
     * Fixed serialization version, so serialized instances match this class's identifier
     * regardless of computed defaults.
     */
    private static final long serialVersionUID = -755945516618265018L;

    public FormattingException() { }

    public FormattingException(String detailMessage) {
        super(detailMessage);
    }

    public FormattingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FormattingException(Throwable throwable) {
        super(throwable);
    }
}
