/*
 * Converts API error responses into more specific exceptions, chosen by the code of the first
 * error. The base parser first fills in the error details. Three codes map to dedicated exception
 * types, and any other code returns the base result unchanged.
 */
package com.cyvivex.ordering.common.impl;

import com.cyvivex.core.errors.FansErrorCode;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.impl.ErrorResponseParserImpl;
import com.cyvivex.core.spi.ObjectSerializer;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.AsapOrderUnavailableException;
import com.cyvivex.ordering.common.exception.InvalidPhoneNumberException;
import com.cyvivex.ordering.common.exception.MinimumOrderNotMetException;

public class OrderingCommonErrorResponseParserImpl extends ErrorResponseParserImpl {
    public OrderingCommonErrorResponseParserImpl(ObjectSerializer objectSerializer) {
        super(objectSerializer);
    }

    @Override
    public <T extends FansException> T parseErrorResponse(T exception) {
        // The base parser fills in the error list that getFirstError reads below.
        FansException error = super.parseErrorResponse(exception);
        com.cyvivex.core.model.Error apiError = error.getFirstError();
        if(apiError != null) {
            // Only the first error decides the type; any errors after it do not affect which
            // exception is returned.
            switch (apiError.getCode()) {
                case FansErrorCode.ERROR_CODE_TIME_INVALID: {
                    // The localized details resource is set on the error object before it is
                    // wrapped, so the new exception carries it.
                    apiError.setDetailsIdRes(R.string.fe_api_error_6091);
                    // The cast to T is unchecked, so the caller's declared type must be a
                    // supertype of the new exception, or the assignment at the call site fails
                    // with ClassCastException.
                    return (T) new AsapOrderUnavailableException(error);
                }
                // Code 6098 maps to InvalidPhoneNumberException with no change to the error's
                // details.
                case 6098: {
                    return (T) new InvalidPhoneNumberException(error);
                }
                case FansErrorCode.ERROR_CODE_MIN_ORDER_NOT_MET: {
                    return (T) new MinimumOrderNotMetException(error);
                }
                default:break;
            }
        }
        // Used for a null first error and for every unmapped code.
        return (T) error;
    }
}
