// Stand-in for Google Pay's FullWalletRequest (play-services-wallet, not served here): the second
// step of a Google Pay purchase (transaction id and final cart), built with the builder methods
// its callers call.
package com.google.android.gms.wallet;

public final class FullWalletRequest {

    String googleTransactionId;
    Cart cart;

    private FullWalletRequest() {
    }

    /** New builder. */
    public static Builder a() {
        return new FullWalletRequest().new Builder();
    }

    public final class Builder {

        private Builder() {
        }

        /** Google transaction id, from the masked wallet. */
        public Builder a(String googleTransactionId) {
            FullWalletRequest.this.googleTransactionId = googleTransactionId;
            return this;
        }

        /** Cart. */
        public Builder a(Cart cart) {
            FullWalletRequest.this.cart = cart;
            return this;
        }

        /** Builds the request. */
        public FullWalletRequest a() {
            return FullWalletRequest.this;
        }
    }
}
