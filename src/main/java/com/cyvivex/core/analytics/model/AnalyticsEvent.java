/*
 * Represents one analytics event holding a type, a source id, optional AnalyticOptions and a
 * creation time in epoch milliseconds. toBundle merges it with global values into a Bundle. It
 * crosses process boundaries as a Parcel, written by writeToParcel and rebuilt through CREATOR and
 * the Parcel constructor.
 */
package com.cyvivex.core.analytics.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.google.gson.annotations.SerializedName;

public class AnalyticsEvent implements Parcelable{

    /**
     * Gson writes these three fields under the short keys src, time and opt, while type keeps its
     * field name.
     */
    @SerializedName("src") private final String  sourceId;
    @SerializedName("time") private final long timestamp;
    @SerializedName("opt") private final AnalyticOptions analyticOptions;
    private final String type;

    public static final Creator<AnalyticsEvent> CREATOR = new Creator<AnalyticsEvent>(){
        @Override
        public AnalyticsEvent createFromParcel(Parcel parcel){
            return parseParcel(parcel);
        }

        @Override
        public AnalyticsEvent[] newArray(int size){
            return newEventArray(size);
        }

        public AnalyticsEvent parseParcel(Parcel parcel){
            return new AnalyticsEvent(parcel);
        }

        public AnalyticsEvent[] newEventArray(int size){
            return new AnalyticsEvent[size];
        }
    };

    public AnalyticsEvent(String type, String sourceId, AnalyticOptions analyticOptions){
        this.type = type;
        this.sourceId = sourceId;
        this.analyticOptions = analyticOptions;
        // The time is taken at construction, not when the event is sent, and the final field never
        // changes afterwards.
        this.timestamp = System.currentTimeMillis();
    }

    public String getSourceId(){
        return sourceId;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public Bundle toBundle(Bundle globals){
        Bundle bundle = new Bundle();
        // Globals go in first, so time and then any option key with the same name overwrite them,
        // and options can even replace time. Neither type nor sourceId is put into the bundle.
        bundle.putAll(globals);
        bundle.putLong("time",timestamp );
        if(analyticOptions!=null) bundle.putAll(analyticOptions.getOptionBundle());
        return bundle;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i){
        // The write order here must match the Parcel constructor exactly: type, timestamp,
        // options, sourceId.
        parcel.writeString(type);
        parcel.writeLong(timestamp);
        parcel.writeParcelable(analyticOptions,i);
        parcel.writeString(this.sourceId);
    }

    protected AnalyticsEvent(Parcel parcel) {
        this.type=parcel.readString();
        this.timestamp = parcel.readLong();
        // The class loader of AnalyticOptions lets the nested Parcelable be rebuilt, and null
        // options written by writeParcelable read back as null.
        this.analyticOptions = parcel.readParcelable(AnalyticOptions.class.getClassLoader());
        this.sourceId=parcel.readString();
    }
}
