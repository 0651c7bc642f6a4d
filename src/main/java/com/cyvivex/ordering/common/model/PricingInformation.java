/*
 * Holds a price breakdown, mapped from JSON by Gson names: total, subtotal, an optional sale
 * subtotal, taxes, and before-tax and after-tax parts. The total is kept both as an Amount and as
 * a transient cached double. getTotal fills the cache from the Amount, and setTotalAmount clears
 * it. getSubTotalAmount prefers the sale amount when asked and otherwise falls back to a zero
 * Amount, so callers always receive a value. Parceling writes six fields and reads them back in
 * the same order.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.ordering.common.util.Util;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PricingInformation implements Parcelable, Serializable {
    /**
     * Transient, so Java serialization and Gson skip it, and it is not parceled either; it is
     * rebuilt lazily from totalAmount by getTotal.
     */
    private transient double total;

    @SerializedName("total")
    private Amount totalAmount;

    @SerializedName("sub_total")
    private Amount subTotalAmount;

    @SerializedName("taxes")
    private Tax[] taxes;

    @SerializedName("after_taxes")
    private AfterTaxes afterTaxes;

    @SerializedName("before_taxes")
    private BeforeTaxes beforeTaxes;

    @SerializedName("total_before_taxes")
    private Amount currentSaleAmount;

    public PricingInformation() {
        // Starts with a non-null subtotal Amount, so getSubTotalAmount returns it rather than the
        // zero fallback.
        this(new Amount());
    }

    public PricingInformation(Amount subTotalAmount) {
        this.subTotalAmount = subTotalAmount;
    }

    /**
     * Total as a double, computed from the total amount and cached.
     */
    public double getTotal() {
        // Zero means "not yet computed". A real zero total is converted again on every call. Once
        // nonzero, the cached value is returned until setTotal or setTotalAmount replaces it. setTotal updates the
        // double and the Amount together.
        if (total == 0 && totalAmount != null) {
            total = Util.amountToDouble(totalAmount);
        }
        return total;
    }

    public void setTotal(double total, String currencyCode) {
        this.total = total;
        this.totalAmount = new Amount(new DecimalValue(total), currencyCode);
    }

    /**
     * Subtotal to be used. If on sale, use current sale subtotal.
     */
    public double getSubTotal(boolean useCurrentSale) {
        return Util.amountToDouble(getSubTotalAmount(useCurrentSale));
    }

    /**
     * Subtotal to be used as an Amount. If on sale, use current sale subtotal.
     */
    public Amount getSubTotalAmount(boolean useCurrentSale) {
        // Example: with a sale amount of 8.00 and a subtotal of 10.00, true returns 8.00 and false
        // returns 10.00; with no sale amount, both return 10.00.
        if (useCurrentSale && currentSaleAmount != null) {
            return currentSaleAmount;
        }
        if (subTotalAmount != null) {
            return subTotalAmount;
        } else {
            // A fresh zero Amount is built on every call, so changing it does not affect this
            // object.
            return new Amount(new DecimalValue(0.0), "");
        }
    }

    public Amount getCurrentSaleAmount() {
        return currentSaleAmount;
    }

    public void setCurrentSaleAmount(Amount amount) {
        currentSaleAmount = amount;
    }

    public void setSubTotal(double subTotal, String currencyCode) {
        subTotalAmount = new Amount(new DecimalValue(subTotal), currencyCode);
    }

    public void setSubTotalAmount(Amount subTotal) {
        subTotalAmount = subTotal;
    }

    public Amount getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Amount totalAmount) {
        this.totalAmount = totalAmount;
        // Clears the cache so the next getTotal converts the new Amount instead of returning the
        // old double.
        this.total = 0;
    }

    public Tax[] getTaxes() {
        return Util.deepCopyArray(taxes, Tax.CREATOR);
    }

    public void setTaxes(Tax[] taxes) {
        this.taxes = Util.deepCopyArray(taxes, Tax.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this exact order. The cached double total is not
        // written; after unparceling it is recomputed from totalAmount on the first getTotal call.
        dest.writeParcelable(this.totalAmount, flags);
        dest.writeParcelable(this.subTotalAmount, flags);
        dest.writeParcelable(this.currentSaleAmount, flags);
        dest.writeTypedArray(this.taxes, flags);
        dest.writeParcelable(this.afterTaxes, flags);
        dest.writeParcelable(this.beforeTaxes, flags);
    }

    protected PricingInformation(Parcel in) {
        this.totalAmount = in.readParcelable(Amount.class.getClassLoader());
        this.subTotalAmount = in.readParcelable(Amount.class.getClassLoader());
        this.currentSaleAmount = in.readParcelable(Amount.class.getClassLoader());
        // Uses Tax.CREATOR to match the writeTypedArray call on the write side.
        this.taxes = in.createTypedArray(Tax.CREATOR);
        this.afterTaxes = in.readParcelable(AfterTaxes.class.getClassLoader());
        this.beforeTaxes = in.readParcelable(BeforeTaxes.class.getClassLoader());
    }

    public static final Parcelable.Creator<PricingInformation> CREATOR = new Parcelable.Creator<PricingInformation>() {
        @Override
        public PricingInformation createFromParcel(Parcel source) {
            return new PricingInformation(source);
        }

        @Override
        public PricingInformation[] newArray(int size) {
            return new PricingInformation[size];
        }
    };
}
