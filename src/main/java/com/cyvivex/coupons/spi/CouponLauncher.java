/*
 * Intent action and extra key strings for opening the company coupon display, with parameters for
 * coupon id, user information, request type, shop id and splash-screen options, all under one
 * package prefix.
 */
package com.cyvivex.coupons.spi;

public interface CouponLauncher {

    // Actions
    String ACTION_DISPLAY_COMPANY_COUPONS = "com.cyvivex.coupons.DISPLAY_COMPANY_COUPONS";

    // Parameters
    String PARAM_COUPON_ID = "com.cyvivex.coupons.COUPON_ID";
    String PARAM_API_USER_INFORMATION = "com.cyvivex.coupons.API_USER_INFORMATION";
    String PARAM_COUPON_REQUEST_TYPE = "com.cyvivex.coupons.COUPON_REQUEST_TYPE";
    String PARAM_SHOP_ID = "com.cyvivex.coupons.SHOP_ID";

    // Coupon splashscreen configuration parameters :
    String PARAM_COUPON_PAGE_INDICATOR_COLOR = "com.cyvivex.coupons.PAGE_INDICATOR_COLOR";
    String PARAM_COUPON_SPLASH_SCREEN_MESSAGE_VISIBILITY = "com.cyvivex.coupons.SPLASHSCREEN_MESSAGE_VISIBILITY";
}
