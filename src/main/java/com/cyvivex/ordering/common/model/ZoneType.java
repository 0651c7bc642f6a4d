/*
 * Maps each JSON type string to a kind of zone. Each constant returns the concrete Zone class that
 * ZoneSerializer deserializes into. ZoneTypeWrapper parcels these constants by ordinal, so their
 * order must stay fixed.
 */
package com.cyvivex.ordering.common.model;

import com.google.gson.annotations.SerializedName;

public enum ZoneType {
    @SerializedName("circle")
    CIRCLE {
        @Override
        Class<? extends Zone> getZoneClass() {
            return CircleZone.class;
        }
    },
    @SerializedName("postal_code")
    POSTAL_CODE {
        @Override
        Class<? extends Zone> getZoneClass() {
            return PostalCodeZone.class;
        }
    },
    @SerializedName("selector")
    SINGLE_SELECTOR {
        @Override
        Class<? extends Zone> getZoneClass() {
            return SingleSelectorZone.class;
        }
    },
    @SerializedName("dual_selector")
    DUAL_SELECTOR {
        @Override
        Class<? extends Zone> getZoneClass() {
            return DualSelectorZone.class;
        }
    };

    /**
     * Package-private, so only code in this package can resolve a type to a class.
     */
    abstract Class<? extends Zone> getZoneClass();
}
