/*
 * Holds an address's type, which Gson reads from "address_type" and the parcel format stores as an
 * enum ordinal, so the concrete Address subclass can be chosen. Subclasses call the Parcel
 * constructor first and write this field before their own.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable and parcelable super class for holding address type which can be used to
 * determine the sub class of address in a given instance.
 * @see AddressSerializer
 */
public class AddressTypeWrapper implements Parcelable, Serializable {

    @SerializedName("address_type")
    protected AddressType addressType;

    AddressTypeWrapper() {
        super();
    }

    /**
     * A missing type is reported as JsonParseException so AddressSerializer fails with a parse
     * error.
     */
    AddressType getAddressType() throws JsonParseException {
        if (addressType == null) {
            throw new JsonParseException("Unknown address type");
        }
        return addressType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null is written as -1. Other values are ordinals, so reordering AddressType constants
        // changes how values written earlier are read back.
        dest.writeInt(addressType != null ? addressType.ordinal() : -1);
    }

    AddressTypeWrapper(Parcel in) {
        int tmpAddressType = in.readInt();
        // Any negative value reads back as null; an ordinal beyond the constants throws
        // ArrayIndexOutOfBoundsException.
        addressType = tmpAddressType < 0 ? null : AddressType.values()[tmpAddressType];
    }

    /**
     * Creates only the base wrapper; subclasses need their own CREATOR to restore their fields.
     */
    public static final Parcelable.Creator<AddressTypeWrapper> CREATOR = new Parcelable.Creator<AddressTypeWrapper>() {

        @Override
        public AddressTypeWrapper createFromParcel(Parcel source) {
            return new AddressTypeWrapper(source);
        }

        @Override
        public AddressTypeWrapper[] newArray(int size) {
            return new AddressTypeWrapper[size];
        }
    };
}
