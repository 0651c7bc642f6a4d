/*
 * Reads only the "type" field of a zone's JSON, so ZoneSerializer can choose a concrete class
 * before full deserialization. It can also travel in a Parcel as a single int ordinal, with -1
 * standing for a null type, and the reading constructor reverses that mapping.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZoneTypeWrapper implements Parcelable, Serializable {
    @SerializedName("type")
    protected ZoneType zoneType;

    public ZoneTypeWrapper(ZoneType zoneType) {
        this.zoneType = zoneType;
    }

    /**
     * Gson sets an enum field to null when the string matches no SerializedName, for example
     * "hexagon", so that case lands on the throw below.
     */
    ZoneType getZoneType() throws JsonParseException {
        if (this.zoneType != null) {
            return this.zoneType;
        }
        throw new JsonParseException("Unknown zone type");
    }

    public void writeToParcel(Parcel parcel, int part) {
        // Read back by the Parcel constructor, which maps -1 to null.
        parcel.writeInt(this.zoneType != null ? this.zoneType.ordinal() : -1);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<ZoneTypeWrapper> CREATOR = new Creator<ZoneTypeWrapper>() {
        public ZoneTypeWrapper createFromParcel(Parcel parcel) {
            return new ZoneTypeWrapper(parcel);
        }

        public ZoneTypeWrapper[] newArray(int size) {
            return new ZoneTypeWrapper[size];
        }
    };

    ZoneTypeWrapper(Parcel parcel) {
        int x = parcel.readInt();
        // Any value other than -1 must be a valid ZoneType ordinal, or the array index fails.
        this.zoneType = x < 0 ? null : ZoneType.values()[x];
    }
}
