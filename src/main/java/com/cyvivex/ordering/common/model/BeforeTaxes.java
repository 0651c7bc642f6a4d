/*
 * Holds two pre-tax amounts, a sale amount and a coupon amount. Gson fills the coupon amount from
 * the JSON key "coupon" and the sale amount from its field name. The object can be passed as a
 * Parcelable or serialized.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeforeTaxes implements Parcelable, Serializable
{
    private Amount sale;

    @SerializedName(value = "coupon")
    private Amount couponAmount;

    public Amount getSale() {
        return sale;
    }

    public void setSale(Amount sale) {
        this.sale = sale;
    }

    public Amount getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(Amount couponAmount) {
        this.couponAmount = couponAmount;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The sale is written before the coupon, and the Parcel constructor reads them in the same
        // order, so both sides must change together.
        dest.writeParcelable(this.sale, flags);
        dest.writeParcelable(this.couponAmount, flags);
    }

    /**
     * This constructor is protected, so parcelled instances are created through CREATOR or by a
     * subclass.
     */
    protected BeforeTaxes(Parcel in) {
        this.sale = in.readParcelable(Amount.class.getClassLoader());
        this.couponAmount = in.readParcelable(Amount.class.getClassLoader());
    }

    public static final Parcelable.Creator<BeforeTaxes> CREATOR = new Parcelable.Creator<BeforeTaxes>() {
        @Override public BeforeTaxes createFromParcel(Parcel source) {
            return new BeforeTaxes(source);
        }

        @Override public BeforeTaxes[] newArray(int size) {
            return new BeforeTaxes[size];
        }
    };

}
