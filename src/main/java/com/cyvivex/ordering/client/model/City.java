/*
 * Group subtype for a city. It is tagged CITY, lets the user change location, uses a city address,
 * shows a city welcome drawable and displays the distance for every distribution type. Building
 * extends it and overrides only the group type and the display option.
 */
package com.cyvivex.ordering.client.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.common.model.DistributionType;

public class City extends Group {

    public City() {
    }

    public City(String brandUrlKey) {
        super(brandUrlKey);
    }

    @Override
    public void setGroupType() {
        setGroupType(GroupType.CITY);
    }

    public City(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Override
    public Drawable getGroupWelcomeImage(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.fe_group_welcome_city);
    }

    @Override
    public AdditionalDisplayOption getAdditionalDisplayOption(DistributionType distributionType) {
        // Returned for every distribution type, including delivery and pick-up, unlike Airport,
        // Building and ConventionCenter.
        return AdditionalDisplayOption.DISTANCE;
    }

    @Override
    public boolean usesCityAddress() {
        return true;
    }

    @Override
    public boolean isLocationLocked() {
        return false;
    }
}
