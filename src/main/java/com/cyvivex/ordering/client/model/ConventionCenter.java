/*
 * Group subtype for a convention center, tagged CONVENTION_CENTER and shown with a
 * convention-specific location title. It shows nothing extra for delivery and the shop address for
 * pick-up, and leaves other distribution types to Group. It can be rebuilt from a Parcel through
 * CREATOR.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.common.model.DistributionType;

public class ConventionCenter extends Group {

    public ConventionCenter() {
    }

    public ConventionCenter(String brandUrlKey) {
        super(brandUrlKey);
    }

    @Override
    protected void setGroupType() {
        setGroupType(GroupType.CONVENTION_CENTER);
    }

    @Override
    public AdditionalDisplayOption getAdditionalDisplayOption(DistributionType distributionType) {
        // Same mapping as Airport and Building: only delivery and pick-up are decided here,
        // everything else goes to the parent.
        switch (distributionType) {
            case DELIVERY:
                return AdditionalDisplayOption.NOTHING;
            case PICK_UP:
                return AdditionalDisplayOption.ADDRESS;
            default:
                return super.getAdditionalDisplayOption(distributionType);
        }
    }

    public ConventionCenter(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ConventionCenter> CREATOR = new Parcelable.Creator<ConventionCenter>() {
        @Override
        public ConventionCenter createFromParcel(Parcel in) {
            return new ConventionCenter(in);
        }

        @Override
        public ConventionCenter[] newArray(int size) {
            return new ConventionCenter[size];
        }
    };

    @Override
    public int getLocationTitle() {
        return R.string.fe_label_your_location_convention;
    }
}
