/*
 * Delivery zone that accepts an address by its postal code, matching it against the postal-code
 * prefixes in the delivery_range JSON field. If the range list is empty or missing,
 * isAddressInRange accepts any address. Otherwise it accepts only CityAddress instances whose
 * postal code starts with one of the ranges. The range array is parceled after the superclass
 * fields and read back in the same order.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PostalCodeZone extends AbstractZone {

    @SerializedName("delivery_range")
    private String[] deliveryRange;

    protected PostalCodeZone(Parcel in) {
        super(in);
        this.deliveryRange = in.createStringArray();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.deliveryRange);
    }

    @Override
    public void setZoneType() {
        zoneType = ZoneType.POSTAL_CODE;
    }

    public String[] getDeliveryRange() {
        return deliveryRange == null ? new String[0] : deliveryRange;
    }

    @Override
    public boolean isAddressInRange(Address address) {
        // An empty or absent range list means no restriction, so this returns true even for an
        // address that is not a CityAddress.
        if (getDeliveryRange().length == 0) {
            return true;
        }

        if (address instanceof CityAddress) {
            String[] postalCodes = getDeliveryRange();
            String addressPostalCode = ((CityAddress) address).getPostalCode();
            for (String range : postalCodes) {
                range = range.replace(" ", "");
                // n is the range length after spaces are removed, so range "H2X" checked against
                // postal code "h2x 1y4" compares "h2x" with the first three characters of "h2x1y4"
                // and matches.
                if (isPrefixMatch(range, addressPostalCode, range.length())) {
                    return true;
                }
            }
        }

        return false;
    }


    private boolean isPrefixMatch(String str1, String str2, int n)
    {
        if (str1 == null) {
            return false;
        }

        // Compare without spaces and case-insensitively.
        str1 = str1.replace(" ", "");
        str1 = str1.toLowerCase();

        str2 = str2.replace(" ", "");
        str2 = str2.toLowerCase();

        // A postal code shorter than the range cannot match; for example, range "h2x1" against
        // code "h2x" returns false here, before substring could go out of bounds.
        if (str2.length() < n) {
            return false;
        }

        return str1.startsWith(str2.substring(0, n))
            || str1.equalsIgnoreCase(str2)
            || str2.startsWith(str1);
    }

    public static final Parcelable.Creator<PostalCodeZone> CREATOR = new Parcelable.Creator<PostalCodeZone>() {
        @Override
        public PostalCodeZone createFromParcel(Parcel source) {
            return new PostalCodeZone(source);
        }

        @Override
        public PostalCodeZone[] newArray(int size) {
            return new PostalCodeZone[size];
        }
    };
}
