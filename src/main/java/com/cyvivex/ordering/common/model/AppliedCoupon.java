/*
 * Carries a single coupon amount, which Gson fills from the JSON key "amount". The object can be
 * passed between components as a Parcelable or as a Java Serializable.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppliedCoupon implements Parcelable, Serializable
{
    @SerializedName(value = "amount")
    private Amount couponAmount;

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
        // The amount is written as a nested Parcelable, so a null amount is allowed, and it is
        // restored with Amount's class loader.
        dest.writeParcelable(this.couponAmount, flags);
    }

    /**
     * This constructor is private, so outside code gets unparcelled instances only through
     * CREATOR.
     */
    private AppliedCoupon(Parcel in) {
        this.couponAmount = in.readParcelable(Amount.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppliedCoupon> CREATOR = new Parcelable.Creator<AppliedCoupon>() {
        public AppliedCoupon createFromParcel(Parcel source) {
            return new AppliedCoupon(source);
        }

        public AppliedCoupon[] newArray(int size) {
            return new AppliedCoupon[size];
        }
    };

}
