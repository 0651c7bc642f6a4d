// Stand-in for Google Pay's IsReadyToPayRequest (play-services-wallet, not served here): the card
// networks a readiness check asks about, built with the builder methods its callers call.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class IsReadyToPayRequest {

    final List<Integer> allowedCardNetworks = new ArrayList<>();

    private IsReadyToPayRequest() {
    }

    /** New builder. */
    public static Builder a() {
        return new IsReadyToPayRequest().new Builder();
    }

    public final class Builder {

        private Builder() {
        }

        /** Adds an allowed card network. */
        public Builder a(int cardNetwork) {
            allowedCardNetworks.add(cardNetwork);
            return this;
        }

        /** Builds the request. */
        public IsReadyToPayRequest a() {
            return IsReadyToPayRequest.this;
        }
    }
}
