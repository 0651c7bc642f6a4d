/*
 * Specializes Group for a venue: it is tagged VENUE and offers delivery or pick up depending on
 * whether it has delivery addresses. It shows its address only for pick up, uses the venue welcome
 * drawable and reports its location as locked. Parcel restoring is left wholly to Group, as Venue
 * adds no fields of its own.
 */
package com.cyvivex.ordering.client.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.common.model.DistributionType;

import java.util.ArrayList;
import java.util.List;

public class Venue extends Group {

    public Venue() {}

    public Venue(String groupId) {
        super(groupId);
    }

    @Override
    public void setGroupType() {
        setGroupType(GroupType.VENUE);
    }

    @Override
    public List<DistributionType> getDistributionTypes() {
        // Always returns exactly one type, DELIVERY when hasDeliveryAddresses is true and
        // otherwise PICK_UP, so the two are never offered together.
        List<DistributionType> distributionTypes = new ArrayList<>();
        if (hasDeliveryAddresses())
            distributionTypes.add(DistributionType.DELIVERY);
        else
            distributionTypes.add(DistributionType.PICK_UP);

        return distributionTypes;
    }

    @Override
    public AdditionalDisplayOption getAdditionalDisplayOption(DistributionType distributionType) {

        switch (distributionType) {
            case DELIVERY:
                // Nothing additional is displayed when selecting Delivery for a Venue
                return AdditionalDisplayOption.NOTHING;
            case PICK_UP:
                // The Venue's address is displayed for Pick Up
                return AdditionalDisplayOption.ADDRESS;
        }
        // Any other distribution type falls through to Group's default.
        return super.getAdditionalDisplayOption(distributionType);
    }

    @Override
    public Drawable getGroupWelcomeImage(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.fe_group_welcome_venue);
    }

    @Override
    public boolean isLocationLocked() {
        return true;
    }

    // parcelable implementation
    public Venue(Parcel source) {
        // Delegates to Group's Parcel constructor; CREATOR below uses it, so unparcelling yields a
        // Venue rather than a plain Group.
        super(source);
    }


    public static final Parcelable.Creator<Venue> CREATOR = new Parcelable.Creator<Venue>() {
        public Venue createFromParcel(Parcel in) {
            return new Venue(in);
        }
        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };
}
