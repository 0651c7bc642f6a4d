// Stand-in for Google Pay's Cart (play-services-wallet, not served here): the total, currency and
// line items of a wallet request, built with the builder methods its callers call.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class Cart {

    String totalPrice;
    String currencyCode;
    List<LineItem> lineItems = new ArrayList<>();

    private Cart() {
    }

    /** New builder. */
    public static Builder a() {
        return new Cart().new Builder();
    }

    public final class Builder {

        private Builder() {
        }

        /** Total price. */
        public Builder a(String totalPrice) {
            Cart.this.totalPrice = totalPrice;
            return this;
        }

        /** Line items. */
        public Builder a(List<LineItem> lineItems) {
            Cart.this.lineItems.clear();
            Cart.this.lineItems.addAll(lineItems);
            return this;
        }

        /** Currency code. */
        public Builder b(String currencyCode) {
            Cart.this.currencyCode = currencyCode;
            return this;
        }

        /** Builds the cart. */
        public Cart a() {
            return Cart.this;
        }
    }
}
