// Stand-in for Google Pay's MaskedWalletRequest (play-services-wallet, not served here): the first
// step of a Google Pay purchase (merchant, estimated total, cart, tokenization), built with the
// builder methods its callers call.
package com.google.android.gms.wallet;

public final class MaskedWalletRequest {

    String merchantName;
    boolean phoneNumberRequired;
    boolean shippingAddressRequired;
    String currencyCode;
    String estimatedTotalPrice;
    Cart cart;
    PaymentMethodTokenizationParameters tokenizationParameters;

    private MaskedWalletRequest() {
    }

    /** New builder. */
    public static Builder a() {
        return new MaskedWalletRequest().new Builder();
    }

    public final class Builder {

        private Builder() {
        }

        /** Whether a phone number is required. */
        public Builder a(boolean phoneNumberRequired) {
            MaskedWalletRequest.this.phoneNumberRequired = phoneNumberRequired;
            return this;
        }

        /** Whether a shipping address is required. */
        public Builder b(boolean shippingAddressRequired) {
            MaskedWalletRequest.this.shippingAddressRequired = shippingAddressRequired;
            return this;
        }

        /** Estimated total price. */
        public Builder a(String estimatedTotalPrice) {
            MaskedWalletRequest.this.estimatedTotalPrice = estimatedTotalPrice;
            return this;
        }

        /** Currency code. */
        public Builder b(String currencyCode) {
            MaskedWalletRequest.this.currencyCode = currencyCode;
            return this;
        }

        /** Merchant name. */
        public Builder c(String merchantName) {
            MaskedWalletRequest.this.merchantName = merchantName;
            return this;
        }

        /** Cart. */
        public Builder a(Cart cart) {
            MaskedWalletRequest.this.cart = cart;
            return this;
        }

        /** Tokenization parameters. */
        public Builder a(PaymentMethodTokenizationParameters parameters) {
            MaskedWalletRequest.this.tokenizationParameters = parameters;
            return this;
        }

        /** Builds the request. */
        public MaskedWalletRequest a() {
            return MaskedWalletRequest.this;
        }
    }
}
