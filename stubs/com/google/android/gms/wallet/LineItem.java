// Stand-in for Google Pay's LineItem (play-services-wallet, not served here): one line of the cart
// shown to the buyer, built with the builder methods its callers call.
package com.google.android.gms.wallet;

public final class LineItem {

    String description;
    String quantity;
    String unitPrice;
    String totalPrice;
    String currencyCode;
    int role;

    private LineItem() {
    }

    /** New builder. */
    public static Builder a() {
        return new LineItem().new Builder();
    }

    public final class Builder {

        private Builder() {
        }

        /** Description. */
        public Builder a(String description) {
            LineItem.this.description = description;
            return this;
        }

        /** Role (regular, tax, shipping). */
        public Builder a(int role) {
            LineItem.this.role = role;
            return this;
        }

        /** Quantity. */
        public Builder b(String quantity) {
            LineItem.this.quantity = quantity;
            return this;
        }

        /** Unit price. */
        public Builder c(String unitPrice) {
            LineItem.this.unitPrice = unitPrice;
            return this;
        }

        /** Total price. */
        public Builder d(String totalPrice) {
            LineItem.this.totalPrice = totalPrice;
            return this;
        }

        /** Currency code. */
        public Builder e(String currencyCode) {
            LineItem.this.currencyCode = currencyCode;
            return this;
        }

        /** Builds the line item. */
        public LineItem a() {
            return LineItem.this;
        }
    }
}
