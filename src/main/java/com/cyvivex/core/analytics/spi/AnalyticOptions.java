/*
 * Carries a Bundle of analytics options through a Parcel. The public constructor and
 * getOptionBundle each make a new shallow copy of the Bundle, so callers never hold the stored
 * instance; writeToParcel writes it with writeBundle and CREATOR reads it back.
 */
package com.cyvivex.core.analytics.spi;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AnalyticOptions implements Parcelable {

    private final Bundle bundle;

    public AnalyticOptions(Bundle bundle){
        this.bundle = new Bundle(bundle);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeBundle(bundle);
    }

    public static final Creator<AnalyticOptions> CREATOR = new Creator<AnalyticOptions>() {
        @Override
        public AnalyticOptions createFromParcel(Parcel source) {
            return new AnalyticOptions(source);
        }

        @Override
        public AnalyticOptions[] newArray(int length) {
            return new AnalyticOptions[length];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private AnalyticOptions(Parcel source){
        // The class's own loader is needed to unmarshal any nested Parcelable values in the
        // bundle.
        bundle = source.readBundle(getClass().getClassLoader());
    }

    public Bundle getOptionBundle(){
        return new Bundle(bundle);
    }
}
