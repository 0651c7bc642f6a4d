/*
 * Carries one order fee: its FeeType, a plain price and optional pricing information, readable
 * from JSON by Gson and movable as a Parcel. The public constructor sets only type and price, so
 * pricing information arrives through its setter, JSON or a Parcel. The Parcel form writes the
 * type, then the price, then the pricing information, and the Parcel constructor must read them
 * back in that order.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderFee implements Parcelable, Serializable {
    /**
     * Fee type
     */
    @SerializedName(value = "type")
    private FeeType feeType;
    /**
     * Price of the fee
     */
    private double price;
    /**
     * Pricing information for the fee
     */
    @SerializedName(value = "pricing_information")
    private PricingInformation pricingInformation;


    public FeeType getFeeType() {
        return feeType;
    }

    public double getPrice() {
        return price;
    }

    public PricingInformation getPricingInformation() {
        return pricingInformation;
    }

    public void setPricingInformation(PricingInformation pricingInformation) {
        this.pricingInformation = pricingInformation;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public OrderFee(FeeType feeType, double price) {
        this.feeType = feeType;
        this.price = price;
    }

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encoding the ordinal ties the Parcel to the order of the FeeType constants, and a
        // missing type is written as -1.
        dest.writeInt(feeType == null ? -1 : feeType.ordinal());
        dest.writeDouble(price);
        dest.writeParcelable(pricingInformation, flags);
    }

    protected OrderFee(Parcel in) {
        int tempFeeType = in.readInt();
        // Any negative value becomes null. An ordinal past the end of FeeType.values() throws
        // ArrayIndexOutOfBoundsException.
        feeType = tempFeeType < 0 ? null: FeeType.values()[tempFeeType];
        price = in.readDouble();
        pricingInformation = in.readParcelable(PricingInformation.class.getClassLoader());
    }

    public static final Creator<OrderFee> CREATOR = new Creator<OrderFee>() {
        @Override
        public OrderFee createFromParcel(Parcel in) {
            return parseFromParcel(in);
        }

        @Override
        public OrderFee[] newArray(int size) {
            return allocateArray(size);
        }

        public OrderFee parseFromParcel(Parcel in) {
            return new OrderFee(in);
        }

        public OrderFee[] allocateArray(int size) {
            return new OrderFee[size];
        }
    };
    // endregion
}
