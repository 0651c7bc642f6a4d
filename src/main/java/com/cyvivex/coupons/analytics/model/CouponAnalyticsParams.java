/*
 * Analytics parameter keys for coupon events; the order id is sent under the key transaction_id.
 */
package com.cyvivex.coupons.analytics.model;

import com.cyvivex.core.analytics.spi.AnalyticsParams;

public interface CouponAnalyticsParams extends AnalyticsParams {

    // Params
    String KEY_COUPON_ID = "coupon_id";
    String KEY_ORDER_ID = "transaction_id";
}
