/*
 * Kinds of coupon request: shop, all, or application-only.
 */
package com.cyvivex.coupons.model;

public enum CouponRequestType {
    SHOP,
    ALL,
    APP_ONLY
}
