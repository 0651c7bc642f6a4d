package com.cyvivex.wallet.model;

/**
 * Payment token handed out by Google Pay (the JSON of PaymentMethodToken.getToken()), sent as is
 * to Paysafe under "androidPayPaymentToken" to obtain a single use token.
 */
public class AndroidPayToken {

    private String encryptedMessage;

    private String ephemeralPublicKey;

    private String tag;
}
