/*
 * Holds the amounts applied after taxes, a tip and a coupon, and carries them through JSON and
 * parcels. Both fields may be null.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AfterTaxes implements Parcelable, Serializable {

    private Amount tip;
    /**
     * JSON uses the key "coupon" here; tip is bound under its field name.
     */
    @SerializedName("coupon")
    private Amount couponAmount;

    public Amount getTip() {
        return tip;
    }

    public void setTip(Amount tip) {
        this.tip = tip;
    }

    public Amount getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(Amount couponAmount) {
        this.couponAmount = couponAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order tip, then coupon, must match the read order in the Parcel constructor.
        dest.writeParcelable(tip, flags);
        dest.writeParcelable(couponAmount, flags);
    }

    /**
     * This is the only constructor, so outside code creates instances only through CREATOR or
     * deserialization.
     */
    protected AfterTaxes(Parcel in) {
        tip = in.readParcelable(Amount.class.getClassLoader());
        couponAmount = in.readParcelable(Amount.class.getClassLoader());
    }

    public static final Parcelable.Creator<AfterTaxes> CREATOR = new Parcelable.Creator<AfterTaxes>() {
        @Override
        public AfterTaxes createFromParcel(Parcel source) {
            return new AfterTaxes(source);
        }

        @Override
        public AfterTaxes[] newArray(int size) {
            return new AfterTaxes[size];
        }
    };
}
