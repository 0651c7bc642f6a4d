/*
 * Holds a card's expiry, default flag and billing address as a Gson-mapped object whose JSON keys
 * match those CreditCard uses for the same fields; unlike CreditCard it has no parcel support.
 */
package com.cyvivex.wallet.model;

import com.google.gson.annotations.SerializedName;

public class CreditCardUpdateData {

    @SerializedName(value = "expiry")
    private CardExpiry cardExpiry;

    /**
     * Serialized under the key default; false unless set, since it is a primitive.
     */
    @SerializedName(value = "default")
    private boolean defaultCardIndicator;

    @SerializedName(value = "billing_address")
    private BillingAddress billingAddress;


    public BillingAddress getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public CardExpiry getCardExpiry() {
        return cardExpiry;
    }

    public void setCardExpiry(CardExpiry cardExpiry) {
        this.cardExpiry = cardExpiry;
    }

    public boolean isDefaultCardIndicator() {
        return defaultCardIndicator;
    }

    public void setDefaultCardIndicator(boolean defaultCardIndicator) {
        this.defaultCardIndicator = defaultCardIndicator;
    }
}
