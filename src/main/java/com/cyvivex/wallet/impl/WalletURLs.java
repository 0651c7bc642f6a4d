/*
 * Holds the wallet endpoint paths as interface constants, which are implicitly public, static and
 * final.
 */
package com.cyvivex.wallet.impl;

import com.cyvivex.ordering.common.impl.OrderingURLs;

public interface WalletURLs extends OrderingURLs {

    String PAYMENT_VERSION_V1 = "/api/v1";
    String PAYMENT_VERSION_V3 = "/api/v3";
    String PAYMENT_VERSION_V4 = "/api/v4";
    /**
     * Versioned paths are joined at compile time, so this one is '/api/v1/payments?'; paths ending
     * in '?' are left ready for a query string.
     */
    String GET_LATEST_TRANSACTION = PAYMENT_VERSION_V1 + "/payments?";
    String SHOW_ALL_CREDIT_CARDS = PAYMENT_VERSION_V1 + "/credit_cards";
    /**
     * Paths containing %s have one slot to fill, such as the order id in the two order payment
     * paths.
     */
    String CREDIT_CARD_OPERATION = PAYMENT_VERSION_V1 + "/credit_cards/%s";
    String GET_RECEIPT = PAYMENT_VERSION_V4 + "/receipts?";
    String CHECK_ENROLMENT = "/threed-secure/v1/enrollment-check";
    String GET_REWARD_HISTORY = "/rewards/users/%s?";
    String PAYMENT_ORDER_URL_V3 = "/payments/v3/orders/%s/pay";
    String PAYMENT_ORDER_URL_V4 = "/payments/v4/orders/%s/pay";
    String MAKE_PAYMENT = PAYMENT_VERSION_V3 + "/payments";
    String GET_PAYMENT_METHODS = PAYMENT_VERSION_V1 + "/payment_methods";
    String RELOAD = PAYMENT_VERSION_V1 + "/profile/reload_stored_value";
    String GET_WALLET_PROFILE = PAYMENT_VERSION_V1 + "/profile";
    String GET_REWARDS_BALANCE_URL = "/wallets/users/%s";
    String GET_REWARD_CONFIGURATION = "/rewards/settings/%s";
    /**
     * Spells out '/api/v1' instead of using PAYMENT_VERSION_V1, so changing that constant would
     * not change this one.
     */
    String CONFIG_URL_PREFIX = "/api/v1/app/settings";
}
