/*
 * Holds two text values for a payment, a caption and a subcaption, and carries them through JSON
 * and a Parcel. Both are written caption first and read back in that same order. Null strings
 * survive the round trip, because writeString and readString handle null.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PaymentInformation implements Parcelable, Serializable {
    /**
     * Caption of the payment information
     */
    private String caption;
    /**
     * Subcaption of the payment information
     */
    private String subcaption;

    /**
     * This is the only declared constructor, so there is no no-argument constructor. Outside this
     * package and its subclasses, instances come through CREATOR.
     */
    protected PaymentInformation(Parcel in) {
        caption = in.readString();
        subcaption = in.readString();
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getSubcaption() {
        return subcaption;
    }

    public void setSubcaption(String subcaption) {
        this.subcaption = subcaption;
    }

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeString(subcaption);
    }

    public static final Creator<PaymentInformation> CREATOR = new Creator<PaymentInformation>() {
        @Override
        public PaymentInformation createFromParcel(Parcel in) {
            return parseFromParcel(in);
        }

        @Override
        public PaymentInformation[] newArray(int size) {
            return allocateArray(size);
        }

        public PaymentInformation parseFromParcel(Parcel in) {
            return new PaymentInformation(in);
        }

        public PaymentInformation[] allocateArray(int size) {
            return new PaymentInformation[size];
        }
    };
    // endregion
}
