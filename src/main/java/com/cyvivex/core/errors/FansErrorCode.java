/*
 * Integer error codes as named constants. The class is abstract and has only static members, so it
 * serves as a namespace and is not instantiated. Every value is distinct, so the constants can
 * serve as case labels in one switch, and any numeric code matches at most one name.
 */
package com.cyvivex.core.errors;

public abstract class FansErrorCode {

    public static final int ERROR_CODE_API_FAILURE = 5000;

    /**
     * Codes here are not sorted by value, ranging from 3000 to 7013, so look them up by name
     * rather than by position.
     */
    public static final int ERROR_CODE_VERIFICATION_FAILURE = 3000;
    public static final int ERROR_CODE_PAYMENT_AUTH_FAILED = 3020;
    public static final int ERROR_CODE_FRAUD_SUSPECTED = 3060;
    public static final int ERROR_CODE_CC_ADDRESS_VERIFICATION_FAILED = 3007;
    public static final int ERROR_CODE_WRONG_DELIVERY_TIME = 6806;
    public static final int ERROR_CODE_WRONG_COLLECTION_TIME = 6807;
    public static final int ERROR_CODE_TIME_INVALID = 6091;
    public static final int ERROR_CODE_DISTRIBUTION_TIME_INVALID = 6092;
    public static final int ERROR_CODE_WRONG_PROCESSING_TIME = 6805;
    public static final int ERROR_CODE_DUPLICATE_CREDIT_CARD = 4040;
    public static final int ERROR_CODE_INSUFFICENT_FUNDS = 7000;
    public static final int ERROR_CODE_REWARD_REDEEM_LIMIT_EXCEEDED = 7013;
    public static final int ERROR_CODE_SHOP_CLOSED = 6096;
    public static final int ERROR_CODE_SHOP_TEMPORARILY_CLOSED = 6097;
    public static final int ERROR_CODE_MIN_ORDER_NOT_MET = 6099;
    public static final int ERROR_CODE_NO_ORDER_ITEMS = 6400;

    public static final int ERROR_CODE_COUPON_NOT_AVAILABLE = 6100;
    public static final int ERROR_CODE_COUPON_RESTRICTED = 6101;

    public static final int ERROR_CODE_PRODUCT_NOT_LINKED = 6301;
    public static final int ERROR_CODE_PRODUCT_PRICE_UPDATED = 6302;
    /**
     * 6095 sits just below the shop codes 6096 and 6097, though it is declared with the product
     * codes.
     */
    public static final int ERROR_CODE_INSUFFICIENT_INVENTORY = 6095;

    public static final int ERROR_CODE_INVALID_PROVIDER = 4000;
    public static final int ERROR_CODE_TOKEN_FAILURE = 4020;

    public static final int ERROR_CODE_DUPLICATE_PROFILE = 5060;
    public static final int ERROR_CODE_PAYMENT_FAILED = 5040;
    public static final int ERROR_CODE_PAYMENT_ADAPTER = 5020;

}
