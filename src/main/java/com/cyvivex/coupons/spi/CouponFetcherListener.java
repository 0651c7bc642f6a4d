/*
 * Callback that receives either the fetched coupons or notice that none were obtained.
 */
package com.cyvivex.coupons.spi;

import com.cyvivex.coupons.model.Coupon;

public interface CouponFetcherListener {
    void onCouponsObtained(Coupon[] coupons);

    void onCouponsNotObtained();
}
