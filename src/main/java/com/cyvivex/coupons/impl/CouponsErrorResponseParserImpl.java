/*
 * Turns the shared error response parsing into a coupon-specific one: after the base parser runs,
 * an error carrying the coupon-not-available code is returned as a PromotionRejectedException
 * wrapping it, and any other error comes back unchanged.
 */
package com.cyvivex.coupons.impl;

import com.cyvivex.core.errors.FansErrorCode;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.impl.ErrorResponseParserImpl;
import com.cyvivex.core.spi.ObjectSerializer;
import com.cyvivex.coupons.exception.PromotionRejectedException;

/**
 * Parses JSON API error responses.
 */
public class CouponsErrorResponseParserImpl extends ErrorResponseParserImpl {

	public CouponsErrorResponseParserImpl(ObjectSerializer serializer) {
		super(serializer);
	}

	@Override
	public <T extends FansException> T parseErrorResponse(T e) {
		// The base parser runs first, so the error code check below looks at its result rather
		// than at the exception passed in.
		FansException e1 = super.parseErrorResponse(e);
		// error code 6100: promotion rejected
		if (e1.containsErrorCode(FansErrorCode.ERROR_CODE_COUPON_NOT_AVAILABLE)) {
			return (T) new PromotionRejectedException(e1);
		}
		return (T) e1;
	}

}
