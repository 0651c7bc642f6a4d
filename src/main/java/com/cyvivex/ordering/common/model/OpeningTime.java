/*
 * An hour and minute pair with no setters: the no-argument constructor leaves both at zero, so
 * real values come from the parcel constructor or from reflection-based deserialization.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Time of day a shop opens, in the shop's time zone.
 */
public class OpeningTime implements Parcelable, Serializable {

    private int hour;

    private int minute;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Hour then minute; the parcel constructor must read them in this same order.
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
    }

    /**
     * Needed because declaring the parcel constructor removes the implicit no-argument one.
     */
    public OpeningTime() {
    }

    protected OpeningTime(Parcel in) {
        this.hour = in.readInt();
        this.minute = in.readInt();
    }

    public static final Parcelable.Creator<OpeningTime> CREATOR = new Parcelable.Creator<OpeningTime>() {
        @Override
        public OpeningTime createFromParcel(Parcel source) {
            return new OpeningTime(source);
        }

        @Override
        public OpeningTime[] newArray(int size) {
            return new OpeningTime[size];
        }
    };
}
