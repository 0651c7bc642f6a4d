/*
 * Group subtype for an airport. It tags itself with the AIRPORT group type, locks the user's
 * location and offers delivery only. It also supplies airport-specific string resources for its
 * location title and for the VIP access flow. It can be rebuilt from a Parcel through CREATOR,
 * which passes the parcel to the Group constructor.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.common.model.DistributionType;

import java.util.ArrayList;
import java.util.List;

public class Airport extends Group {

    public Airport() {
    }

    public Airport(String brandUrlKey) {
        super(brandUrlKey);
    }

    @Override
    public void setGroupType() {
        setGroupType(GroupType.AIRPORT);
    }

    /**
     * Used by CREATOR to rebuild an instance from a Parcel.
     */
    public Airport(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Airport> CREATOR = new Parcelable.Creator<Airport>() {
        @Override
        public Airport createFromParcel(Parcel in) {
            return new Airport(in);
        }

        @Override
        public Airport[] newArray(int size) {
            return new Airport[size];
        }
    };

    @Override
    public int getLocationTitle() {
        return R.string.fe_label_your_location_airport;
    }

    @Override
    public boolean isLocationLocked() {
        return true;
    }

    @Override
    public List<DistributionType> getDistributionTypes() {
        // A new list is built on each call, so a caller may change it without affecting later
        // calls.
        List<DistributionType> types = new ArrayList<>();
        types.add(DistributionType.DELIVERY);
        return types;
    }

    @Override
    public VipConfiguration getVipConfiguration() {
        // Each call returns a new anonymous configuration whose getters return only string
        // resource ids, one per VIP text: access button, code label, edit dialog title and
        // subtitle, hint, disclaimer, and invalid and success messages.
        return new VipConfiguration() {
            @Override
            public int getVipAccessButtonText() {
                return R.string.fe_label_airport_vip_access;
            }

            @Override
            public int getVipCodeText() {
                return R.string.fe_label_airport_vip_code;
            }

            @Override
            public int getEditVipDialogTitle() {
                return R.string.fe_label_airport_vip_edit_dialog_title;
            }

            @Override
            public int getEditVipDialogSubtitle() {
                return R.string.fe_label_airport_vip_edit_dialog_subtitle;
            }

            @Override
            public int getEditVipHint() {
                return R.string.fe_label_airport_vip_edit_hint;
            }

            @Override
            public int getVipDisclaimer() {
                return R.string.fe_label_airport_vip_disclaimer;
            }

            @Override
            public int getVipInvalidText() {
                return R.string.fe_label_airport_vip_code_invalid;
            }

            @Override
            public int getVipSuccessText() {
                return R.string.fe_label_airport_vip_code_success;
            }
        };
    }

    @Override
    public AdditionalDisplayOption getAdditionalDisplayOption(DistributionType distributionType) {
        // Delivery shows no extra detail and pick-up shows the shop address; any other
        // distribution type falls back to the Group default.
        switch (distributionType) {
            case DELIVERY:
                return AdditionalDisplayOption.NOTHING;
            case PICK_UP:
                return AdditionalDisplayOption.ADDRESS;
            default:
                return super.getAdditionalDisplayOption(distributionType);
        }
    }
}
