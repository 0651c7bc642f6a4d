/*
 * Maps each kind of group to the concrete Group subclass that GroupSerializer creates, and to a
 * string resource for display. Gson matches JSON values against the lowercase name in
 * SerializedName or its uppercase alternate. CONTAINER and CITY have no annotation, so Gson
 * matches them only by their constant names. Group parcels its groupType by ordinal, so the order
 * of constants must stay stable.
 */
package com.cyvivex.ordering.client.model;

import com.cyvivex.ordering.R;
import com.google.gson.annotations.SerializedName;

/**
 * Provide types of groups which are generally decomposed into distinct classes in this package.
 */
public enum GroupType {
    /**
     * The JSON value "invenue" maps to the constant VENUE, whose name differs from the JSON value.
     */
    @SerializedName(value = "invenue", alternate = "INVENUE")
    VENUE {
        @Override
        Class<? extends Group> getGroupClass() {
            return Venue.class;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_label_shop_group_type_in_venue;
        }
    },
    @SerializedName(value = "airport", alternate = "AIRPORT")
    AIRPORT {
        @Override
        Class<? extends Group> getGroupClass() {
            return Airport.class;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_label_shop_group_type_airport;
        }
    },
    @SerializedName(value = "neighbourhood", alternate = "NEIGHBOURHOOD")
    NEIGHBOURHOOD {
        @Override
        Class<? extends Group> getGroupClass() {
            return Neighbourhood.class;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_label_shop_group_type_neighbourhood;
        }
    },
    /**
     * With no SerializedName, only the JSON string "CONTAINER" selects this constant.
     */
    CONTAINER {
        @Override
        Class<? extends Group> getGroupClass() {
            return ContainerGroup.class;
        }

        @Override
        public int getDisplayString() {
            // 0 means no label, as it does for CITY, HOTEL and HOSPITAL, so callers must not
            // resolve it as a string resource.
            return 0;
        }
    },
    CITY {
        @Override
        Class<? extends Group> getGroupClass() {
            return City.class;
        }

        @Override
        public int getDisplayString() {
            return 0;
        }
    },
    /**
     * The JSON value "convention" maps to CONVENTION_CENTER.
     */
    @SerializedName(value = "convention", alternate = "CONVENTION")
    CONVENTION_CENTER {
        @Override
        Class<? extends Group> getGroupClass() {
            return ConventionCenter.class;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_label_shop_group_type_convention;
        }
    },
    @SerializedName(value = "building", alternate = "BUILDING")
    BUILDING {
        @Override
        Class<? extends Group> getGroupClass() {
            return Building.class;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_label_shop_group_type_office_building;
        }
    },
    @SerializedName(value = "hotel", alternate = "HOTEL")
    HOTEL {
        @Override
        Class<? extends Group> getGroupClass() {
            return Hotel.class;
        }

        @Override
        public int getDisplayString() {
            return 0;
        }
    },
    @SerializedName(value = "hospital", alternate = "HOSPITAL")
    HOSPITAL {
        @Override
        Class<? extends Group> getGroupClass() {
            return Hospital.class;
        }

        @Override
        public int getDisplayString() {
            return 0;
        }
    };

    /**
     * Package-private, because GroupSerializer calls it from this package to choose the class to
     * deserialize.
     */
    abstract Class<? extends Group> getGroupClass();

    public abstract int getDisplayString();
}
