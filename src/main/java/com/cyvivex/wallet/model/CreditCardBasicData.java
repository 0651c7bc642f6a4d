package com.cyvivex.wallet.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /api/v1/credit_cards: the Paysafe single use token of a new card, its CVV, the
 * token provider ("paysafe") and whether the card becomes the default one.
 */
public class CreditCardBasicData {

    private String cvv;

    private String provider;

    private String singleUseToken;

    @SerializedName(value = "default")
    private boolean defaultCreditCard;

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSingleUseToken(String singleUseToken) {
        this.singleUseToken = singleUseToken;
    }

    public void setDefaultCreditCard(boolean defaultCreditCard) {
        this.defaultCreditCard = defaultCreditCard;
    }
}
