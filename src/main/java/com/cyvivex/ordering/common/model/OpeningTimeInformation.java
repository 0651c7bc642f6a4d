package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A shop's hours for one day of {@link WeeklyBusinessHour}: the opening time and how many minutes
 * the shop stays open from then (past midnight it runs into the next day).
 */
public class OpeningTimeInformation implements Parcelable, Serializable {

    @SerializedName("opening_time")
    private OpeningTime openingTime;

    @SerializedName(value = "opening_duration", alternate = {"duration"})
    private int openingDuration;

    public OpeningTime getOpeningTime() {
        return openingTime;
    }

    /**
     * Minutes the shop stays open after the opening time.
     */
    public int getOpeningDuration() {
        return openingDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.openingTime, flags);
        dest.writeInt(this.openingDuration);
    }

    public OpeningTimeInformation() {
    }

    protected OpeningTimeInformation(Parcel in) {
        this.openingTime = in.readParcelable(OpeningTime.class.getClassLoader());
        this.openingDuration = in.readInt();
    }

    public static final Parcelable.Creator<OpeningTimeInformation> CREATOR = new Parcelable.Creator<OpeningTimeInformation>() {
        @Override
        public OpeningTimeInformation createFromParcel(Parcel source) {
            return new OpeningTimeInformation(source);
        }

        @Override
        public OpeningTimeInformation[] newArray(int size) {
            return new OpeningTimeInformation[size];
        }
    };
}
