/*
 * Holds the Paysafe request paths that the wallet connector posts to.
 */
package com.cyvivex.wallet.impl;

import com.cyvivex.core.impl.CoreURLs;

public interface PaysafeURLs extends CoreURLs {

    String PAYSAFE_URL_PREFIX = "v1";

    String PAYSAFE_MAJOR_VERSION = "v1";
    String PAYSAFE_MINOR_VERSION = "";


    String SINGLE_USE_TOKEN_PATH = "/customervault/v1/singleusetokens";
    String ANDROID_PAY_SINGLE_USE_TOKEN_PATH = "/customervault/v1/androidpaysingleusetokens";
    String CREATE_CUSTOMER_PROFILE = "/customervault/v1/profiles";
    /**
     * The %s placeholder takes an account id through String.format before this path can be
     * requested.
     */
    String VALIDATE_CREDIT_CARD = "/cardpayments/v1/accounts/%s/verifications";
}
