/*
 * Turns a parsed ordering error into a more specific exception type, chosen by the code of its
 * first error. parseErrorResponse lets the parent parser handle the exception first, then
 * checkSpecificErrorCodes inspects that result. Time, price, shop-closed, preorder-time and coupon
 * codes each produce a wrapper built from the parsed exception, while any other code, or no first
 * error, returns it unchanged.
 */
package com.cyvivex.ordering.client.impl;

import com.cyvivex.core.errors.FansErrorCode;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.spi.ObjectSerializer;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.exception.PriceChangedException;
import com.cyvivex.ordering.client.exception.ShopClosedException;
import com.cyvivex.ordering.client.exception.ShopPromoCodeInvalid;
import com.cyvivex.ordering.common.exception.SelectedPreorderTimeUnavailableException;
import com.cyvivex.ordering.common.exception.TimeSelectionException;
import com.cyvivex.ordering.common.impl.OrderingCommonErrorResponseParserImpl;

class OrderingErrorResponseParserImpl extends OrderingCommonErrorResponseParserImpl {

    public OrderingErrorResponseParserImpl(ObjectSerializer objectSerializer) {
        super(objectSerializer);
    }

    @Override
    public <T extends FansException> T parseErrorResponse(T exception) {
        // The parent parser's result, not the raw argument, is what gets inspected and possibly
        // wrapped.
        return checkSpecificErrorCodes(super.parseErrorResponse(exception));
    }

    private <T extends FansException> T checkSpecificErrorCodes(T exception) {
        FansException ex = exception;
        com.cyvivex.core.model.Error error = ex.getFirstError();

        // Without a first error there is no code to match, so the exception passes through as it
        // is.
        if (error != null) {
            switch (error.getCode()) {
                case FansErrorCode.ERROR_CODE_WRONG_PROCESSING_TIME:
                case FansErrorCode.ERROR_CODE_WRONG_DELIVERY_TIME:
                case FansErrorCode.ERROR_CODE_WRONG_COLLECTION_TIME:
                     return (T) new TimeSelectionException(exception);
                case FansErrorCode.ERROR_CODE_PRODUCT_PRICE_UPDATED:
                     return (T) new PriceChangedException(exception);
                case FansErrorCode.ERROR_CODE_SHOP_CLOSED:
                    return (T) new ShopClosedException(exception);
                case FansErrorCode.ERROR_CODE_DISTRIBUTION_TIME_INVALID:
                    // This is the only case that changes the error itself, attaching a details
                    // string resource to it before wrapping.
                    error.setDetailsIdRes(R.string.fe_api_error_6092);
                    return (T) new SelectedPreorderTimeUnavailableException(exception);

                case FansErrorCode.ERROR_CODE_COUPON_RESTRICTED:
                     return (T) new ShopPromoCodeInvalid(exception);
            }
        }
        return (T) ex;
    }
}
