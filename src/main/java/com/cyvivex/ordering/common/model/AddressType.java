package com.cyvivex.ordering.common.model;

import android.util.Log;

import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.ordering.common.impl.OrderingSerializer;
import com.google.gson.annotations.SerializedName;

/**
 * Simple details of an address type that can be determined via serialization.
 */
public enum AddressType {

    /**
     * Each SerializedName is the JSON address_type value. Gson leaves the field null for
     * unrecognised values.
     */
    @SerializedName("city_address")
    CITY {
        @Override
        Class<? extends Address> getAddressClass() {
            return CityAddress.class;
        }
    },

    @SerializedName("in_seat_address")
    SEAT {
        @Override
        Class<? extends Address> getAddressClass() {
            return SeatAddress.class;
        }
    },

    @SerializedName("airport_address")
    AIRPORT {
        @Override
        Class<? extends Address> getAddressClass() {
            return AirportAddress.class;
        }
    },

    @SerializedName("express_lane_address")
    EXPRESS_LANE {
        @Override
        Class<? extends Address> getAddressClass() {
            return ExpressLaneAddress.class;
        }
    },

    @SerializedName("convention_address")
    CONVENTION {
        @Override
        Class<? extends Address> getAddressClass() {
            return ConventionAddress.class;
        }
    },

    @SerializedName("hotel_address")
    HOTEL {
        @Override
        Class<? extends Address> getAddressClass() {
            return HotelAddress.class;
        }
    },

    @SerializedName("hospital_address")
    HOSPITAL {
        @Override
        Class<? extends Address> getAddressClass() {
            return HospitalAddress.class;
        }
    };

    /**
     * Each constant names the concrete class that AddressSerializer and convertAddressType
     * deserialize into.
     */
    abstract Class<? extends Address> getAddressClass();

    /**
     * Converts the input address to the addressType class entry with the same underlying
     * model details.
     *
     * @param address Address to convert.
     * @return New copy of address with the converted address type, or null on failure.
     */
    public Address convertAddressType(Address address, OrderingSerializer serializer) {
        // Conversion is a JSON round trip, so only fields that the target class declares under the
        // same JSON names carry over.
        try {
            String jsonDelivery = serializer.serialize(address);
            address = serializer.deserialize(jsonDelivery, getAddressClass());
            // A null result from deserialize falls through to return null, the same as a
            // serialization failure.
            if (address != null) {
                return address;
            }
        } catch (SerializationException |FormattingException e) {
            Log.e(getClass().getSimpleName(), "Unable to serialize/deserialize address");
        }
        return null;
    }
}
