/*
 * Maps the JSON coupon_type strings to percentage or fixed-amount coupon kinds.
 */
package com.cyvivex.coupons.model;

import com.google.gson.annotations.SerializedName;

public enum CouponType {
    @SerializedName(value = "percentage_coupon")
    PERCENTAGE_AMOUNT,
    @SerializedName(value = "amount_coupon")
    DOLLAR_AMOUNT
}
