/*
 * Describes one problem found with a cart item by pairing a Type with the affected Product and,
 * for option errors, the old and new Option. It can be passed between Android components as a
 * Parcelable, and isBlocking divides the types into blocking and non-blocking ones.
 */
package com.cyvivex.ordering.client.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.ordering.common.model.Option;
import com.cyvivex.ordering.common.model.Product;

public class CartItemError implements Parcelable {

    public static final Parcelable.Creator<CartItemError> CREATOR = new Creator<CartItemError>() {
        @Override
        public CartItemError createFromParcel(Parcel in) {
            return new CartItemError(in);
        }

        @Override
        public CartItemError[] newArray(int size) {
            return new CartItemError[size];
        }
    };

    /**
     * Parcels store a constant by its ordinal, so reordering these constants changes what a given
     * ordinal reads back as; OPTION_PRICE is ordinal 4, for example.
     */
    public static enum Type {
        PRODUCT_EXISTENCE,
        PRODUCT_PRICE,
        OPTION_EXISTENCE,
        OPTION_QUANTITY,
        OPTION_PRICE,
        PRODUCT_QUANTITY,
        PRODUCT_SOLD_OUT,
        PRODUCT_ITEM_EXISTENCE;
    }

    private Type type;
    private Product product;
    private Option oldOption;
    private Option newOption;

    /**
     * Product-level form; oldOption and newOption stay null and are parceled as null.
     */
    public CartItemError(Type type, Product product) {
        this.type = type;
        this.product = product;
    }

    public CartItemError(Type type, Product product, Option oldOption, Option newOption) {
        this.type = type;
        this.product = product;
        this.oldOption = oldOption;
        this.newOption = newOption;
    }

    protected CartItemError(Parcel in) {
        int tmpType = in.readInt();
        // -1 is written for a null type and read back as null; any other value indexes
        // Type.values().
        this.type = tmpType < 0 ? null : CartItemError.Type.values()[tmpType];
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.oldOption = in.readParcelable(Option.class.getClassLoader());
        this.newOption = in.readParcelable(Option.class.getClassLoader());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CartItemError)) {
            return false;
        }

        CartItemError error = (CartItemError) obj;
        return com.cyvivex.core.util.Util.nullableEquals(this.type, error.type)
                && com.cyvivex.core.util.Util.nullableEquals(this.product, error.product)
                && com.cyvivex.core.util.Util.nullableEquals(this.oldOption, error.oldOption)
                && com.cyvivex.core.util.Util.nullableEquals(this.newOption, error.newOption);
    }

    public Type getType() {
        return type;
    }

    public Product getProduct() {
        return product;
    }

    public Option getOldOption() {
        return oldOption;
    }

    public Option getNewOption() {
        return newOption;
    }

    /**
     * Only PRODUCT_PRICE and OPTION_PRICE reach default and return false; a null type throws
     * NullPointerException from the enum switch.
     */
    public boolean isBlocking() {
        switch (type) {
            case PRODUCT_QUANTITY:
            case PRODUCT_SOLD_OUT:
            case PRODUCT_EXISTENCE:
            case PRODUCT_ITEM_EXISTENCE:
            case OPTION_EXISTENCE:
            case OPTION_QUANTITY:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: type ordinal, product, old option,
        // new option.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.product, flags);
        dest.writeParcelable(this.oldOption, flags);
        dest.writeParcelable(this.newOption, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
