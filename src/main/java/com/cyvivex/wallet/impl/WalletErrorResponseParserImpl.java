/*
 * Turns parsed error responses into wallet-specific exceptions. The parent parser runs first, and
 * then the code of its first error picks a more specific exception type that wraps the parsed one.
 * When there is no first error or no match, the parent's result comes back unchanged.
 */
package com.cyvivex.wallet.impl;

import com.cyvivex.core.errors.FansErrorCode;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.spi.ObjectSerializer;
import com.cyvivex.coupons.exception.PromotionRejectedException;
import com.cyvivex.ordering.common.exception.NoOrderAvailabilityException;
import com.cyvivex.ordering.common.impl.OrderingCommonErrorResponseParserImpl;
import com.cyvivex.wallet.exception.RewardCurrencyRedeemLimitExceededException;

class WalletErrorResponseParserImpl extends OrderingCommonErrorResponseParserImpl {
    WalletErrorResponseParserImpl(ObjectSerializer objectSerializer) {
        super(objectSerializer);
    }

    @Override
    public <T extends FansException> T parseErrorResponse(T exception) {
        com.cyvivex.core.model.Error firstError;
        // The parent parse has to run first, because the error list read below only exists after
        // it.
        T parsedException = super.parseErrorResponse(exception);
        if ((firstError = parsedException.getFirstError()) != null) {
            int code = firstError.getCode();
            // Each check returns at once, so code 2546 yields NoOrderAvailabilityException and the
            // later checks never see it.
            if (code == 2546) {
                return (T) new NoOrderAvailabilityException(parsedException);
            }
            if (code == FansErrorCode.ERROR_CODE_COUPON_NOT_AVAILABLE) {
                return (T) new PromotionRejectedException(parsedException);
            }
            if (code == FansErrorCode.ERROR_CODE_REWARD_REDEEM_LIMIT_EXCEEDED) {
                return (T) new RewardCurrencyRedeemLimitExceededException(parsedException);
            }
        }
        return parsedException;
    }
}
