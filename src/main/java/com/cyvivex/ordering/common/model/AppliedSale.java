/*
 * Wraps one Sale so it can be passed as a Parcelable or serialized. The sale may be null and is
 * parcelled as a nested object.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AppliedSale implements Parcelable, Serializable
{
    private Sale sale;

    public Sale getSale() {
        return sale;
    }

    public void setSale(Sale sale) {
        this.sale = sale;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Sale must itself be Parcelable for this call, and it is read back with Sale's class
        // loader.
        dest.writeParcelable(this.sale, flags);
    }

    public AppliedSale()
    {
    }

    private AppliedSale(Parcel in) {
        this.sale = in.readParcelable(Sale.class.getClassLoader());
    }


    public static final Parcelable.Creator<AppliedSale> CREATOR = new Parcelable.Creator<AppliedSale>() {
        public AppliedSale createFromParcel(Parcel source) {
            return new AppliedSale(source);
        }

        public AppliedSale[] newArray(int size) {
            return new AppliedSale[size];
        }
    };

}
