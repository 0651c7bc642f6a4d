/*
 * Signals a request for an order at a time when the shop is not accepting orders. Besides the four
 * standard constructors, it has one that builds a user-facing error from string resources in place
 * of a detail message.
 */
package com.cyvivex.ordering.common.exception;

import android.content.Context;

import com.cyvivex.core.model.Error;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.model.DistributionType;

/**
 * Thrown when the user has requested an order at the time when the shop is not taking order.
 */
public class NoOrderAvailabilityException extends OrderingException {

    public static final int ERROR_CODE = 2546;

    public NoOrderAvailabilityException() {
    }

    public NoOrderAvailabilityException(String detailMessage) {
        super(detailMessage);
    }

    public NoOrderAvailabilityException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NoOrderAvailabilityException(Throwable throwable) {
        super(throwable);
    }

    public NoOrderAvailabilityException(Context context, DistributionType distributionType) {
        super();
        // DELIVERY selects the delivery message, and any other value, null included, selects the
        // pickup one. The string is resolved at construction through the given Context, stored as
        // a one-element error array and tagged with ERROR_CODE.
        Error error = new Error(ERROR_CODE, context.getString(distributionType == DistributionType.DELIVERY ? R.string.fe_label_error_delivery_not_available : R.string.fe_label_error_pickup_not_available));
        setErrors(new Error[]{error});
    }
}
