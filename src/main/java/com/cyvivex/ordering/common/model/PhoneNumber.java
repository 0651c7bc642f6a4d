/*
 * Stores a phone number as a country code and a number, and formats both when they are read. The
 * code gets a leading plus sign, and the number passes through
 * Util.replaceSpaceWithUnbreakableSpace on every read, while the raw string stays stored. Both
 * fields travel through a Parcel, country code first.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.util.Util;
import com.google.gson.annotations.SerializedName;

public class PhoneNumber implements Parcelable {
    @SerializedName(value = "country_code")
    private String countryCode;
    @SerializedName(value = "number")
    private String number;

    public PhoneNumber(String countryCode, String number) {
        this.countryCode = countryCode;
        this.number = number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryCodeReadable() {
        // Prefixes the stored code without any checks, so a code of "44" gives "+44".
        return "+" + getCountryCode();
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getNumber() {
        // Never returns the stored field directly; each call hands the raw string to
        // Util.replaceSpaceWithUnbreakableSpace. writeToParcel writes the field itself, not this
        // getter's result.
        return Util.replaceSpaceWithUnbreakableSpace(number);
    }

    public void setNumber(String number) {
        this.number = number;
    }

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(number);
    }

    protected PhoneNumber(Parcel in) {
        countryCode = in.readString();
        number = in.readString();
    }

    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            return parseFromParcel(in);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return allocateArray(size);
        }

        public PhoneNumber parseFromParcel(Parcel in) {
            return new PhoneNumber(in);
        }

        public PhoneNumber[] allocateArray(int size) {
            return new PhoneNumber[size];
        }
    };
    // endregion
}
