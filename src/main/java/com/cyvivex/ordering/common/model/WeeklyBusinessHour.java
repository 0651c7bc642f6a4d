/*
 * Holds a week of opening times keyed by WeekDay, plus one marker day. Gson fills both fields from
 * the JSON keys named in the annotations, and Android can move the object through a Parcel.
 * writeToParcel and the Parcel constructor must mirror each other exactly: an int holding the
 * day's ordinal (-1 for null), then a Bundle with one entry per day, keyed by the constant's name.
 * On the way back the map is rebuilt as an EnumMap.
 */
package com.cyvivex.ordering.common.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

public class WeeklyBusinessHour implements Parcelable, Serializable {
    @SerializedName("current_business_hours")
    private WeekDay dayToConsider;
    @SerializedName("business_hours")
    private Map<WeekDay, OpeningTimeInformation> businessHours;

    public WeeklyBusinessHour() {

    }

    public WeekDay getDayToConsider() {
        return this.dayToConsider;
    }

    public Map<WeekDay, OpeningTimeInformation> getBusinessHours() {
        return this.businessHours;
    }

    public void setBusinessHours(Map<WeekDay, OpeningTimeInformation> map) {
        this.businessHours = map;
    }

    /**
     * A null map writes a null Bundle, and the constructor turns that back into a null map, not an
     * empty one; for example, {MONDAY -> info} writes a Bundle whose one key is "MONDAY".
     */
    public void writeToParcel(Parcel parcel, int part) {
        WeekDay ordinal = this.dayToConsider;
        // The ordinal only means the same day when both ends use the same WeekDay constant order.
        parcel.writeInt(ordinal == null ? -1 : ordinal.ordinal());
        Bundle bundle = null;
        Map<WeekDay, OpeningTimeInformation> map = this.businessHours;
        if (map != null) {
            bundle = new Bundle();
            for (Map.Entry<WeekDay, OpeningTimeInformation> next : map.entrySet()) {
                bundle.putParcelable(next.getKey().name(), next.getValue());
            }
        }
        parcel.writeBundle(bundle);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<WeeklyBusinessHour> CREATOR = new Creator<WeeklyBusinessHour>() {
        public WeeklyBusinessHour createFromParcel(Parcel parcel) {
            return new WeeklyBusinessHour(parcel);
        }

        public WeeklyBusinessHour[] newArray(int size) {
            return new WeeklyBusinessHour[size];
        }
    };

    protected WeeklyBusinessHour(Parcel parcel) {
        int x = parcel.readInt();
        // -1 comes back as null; any other value indexes values(), so it must lie within the
        // enum's range.
        this.dayToConsider = x < 0 ? null : WeekDay.values()[x];
        Bundle bundle = parcel.readBundle(WeeklyBusinessHour.class.getClassLoader());
        if (bundle != null) {
            this.businessHours = new EnumMap<>(WeekDay.class);
            for (String key : bundle.keySet()) {
                OpeningTimeInformation information = (OpeningTimeInformation) bundle.getParcelable(key);
                // valueOf reverses the name() used when writing; an empty Bundle gives an empty
                // EnumMap.
                this.businessHours.put(WeekDay.valueOf(key), information);
            }
        }
    }
}
