package com.cyvivex.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Billing address of a card, sent to Paysafe (under "billingAddress") and to the wallet API (under
 * "billing_address"). country holds the country code; the postal code goes under "zip", the name
 * the Paysafe field errors use (billingAddress.zip).
 */
public class BillingAddress implements Parcelable {

    private String street;
    private String street2;
    private String city;
    private String country;

    @SerializedName(value = "zip")
    private String postalCode;

    public BillingAddress() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected BillingAddress(Parcel in) {
        street = in.readString();
        street2 = in.readString();
        city = in.readString();
        country = in.readString();
        postalCode = in.readString();
    }

    public static final Creator<BillingAddress> CREATOR = new Creator<BillingAddress>() {
        @Override
        public BillingAddress createFromParcel(Parcel in) {
            return new BillingAddress(in);
        }

        @Override
        public BillingAddress[] newArray(int size) {
            return new BillingAddress[size];
        }
    };

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(street);
        dest.writeString(street2);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(postalCode);
    }
}
