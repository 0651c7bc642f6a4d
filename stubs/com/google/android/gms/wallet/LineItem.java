// Stand-in for Google Pay's LineItem (Play services wallet is not served here): one line of a
// payment's cart. The builder's short names are those the app calls: a() makes a builder; on it,
// e(currency), a(description), b(quantity), c(unit price), d(total price), a(role), and a() builds.
package com.google.android.gms.wallet;

public final class LineItem {
    private String currencyCode;
    private String description;
    private String quantity;
    private String unitPrice;
    private String totalPrice;
    private int role;

    private LineItem() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private final LineItem item = new LineItem();

        public Builder e(String currencyCode) {
            item.currencyCode = currencyCode;
            return this;
        }

        public Builder a(String description) {
            item.description = description;
            return this;
        }

        public Builder b(String quantity) {
            item.quantity = quantity;
            return this;
        }

        public Builder c(String unitPrice) {
            item.unitPrice = unitPrice;
            return this;
        }

        public Builder d(String totalPrice) {
            item.totalPrice = totalPrice;
            return this;
        }

        public Builder a(int role) {
            item.role = role;
            return this;
        }

        public LineItem a() {
            return item;
        }
    }
}
