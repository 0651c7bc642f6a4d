/*
 * A circular zone: an address is in range when its distance from the centre is at most
 * radiusInMetres. Only a CityAddress with a location can be measured. Any other address makes
 * getDistanceToAddress throw IllegalAddressException, which isAddressInRange turns into false.
 * Parcelling writes the superclass state, then the radius, then the centre, and reads them back in
 * that order.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.util.Util;
import com.google.gson.annotations.SerializedName;

public class CircleZone extends AbstractZone {

    @SerializedName(value = "radius_metres")
    private long    radiusInMetres  ;

    private Location centre          ;


    // ===========================================================
    // Parcelable
    // ===========================================================

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags) ;
        // The radius is written before the centre, and the Parcel constructor reads them in the
        // same order.
        dest.writeLong(radiusInMetres);
        dest.writeParcelable(this.centre, flags);
    }

    protected CircleZone(Parcel in) {
        super(in) ;
        this.radiusInMetres  = in.readLong()   ;
        this.centre         = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Parcelable.Creator<CircleZone> CREATOR = new Parcelable.Creator<CircleZone>() {
        public CircleZone createFromParcel(Parcel source) {
            return new CircleZone(source);
        }

        public CircleZone[] newArray(int size) {
            return new CircleZone[size];
        }
    };

    @Override public void setZoneType() {
        this.zoneType = ZoneType.CIRCLE ;
    }

    @Override public boolean isAddressInRange(Address checkAddress) {

        boolean contains = false ;
        // An address that cannot be measured is treated as out of range instead of raising an
        // error.
        try {

            float distance = getDistanceToAddress(checkAddress) ;
            // The boundary is inclusive: with a radius of 500, a distance of 500.0 is in range and
            // 500.1 is not. The long radius is widened to a float for the comparison.
            contains = distance <= radiusInMetres ;

        } catch (IllegalAddressException e) {
            // Ignore
        }
        return contains;
    }

    public float getDistanceToAddress(Address checkAddress) throws IllegalAddressException {

        if (checkAddress instanceof CityAddress) {
            CityAddress cityAddress = (CityAddress) checkAddress;
            Location location = cityAddress.getLocation() ;

            // A missing location on either the address or the centre falls through to the
            // exception below.
            if (location != null && centre != null) {

                return Util.convertLocationModel(location).distanceTo(Util.convertLocationModel(centre)) ;
            }
        }
        throw new IllegalAddressException("Address must be of type CityAddress and have a location defined") ;
    }


    public static class IllegalAddressException extends OrderingException {

        /**
         * The constructor is package-private, so only classes in this package can create this
         * exception.
         */
        IllegalAddressException(String message) {
            super(message);
        }

    }

}
