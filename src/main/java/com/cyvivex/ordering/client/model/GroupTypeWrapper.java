/*
 * Holds a group type read from the JSON key group_type, and getGroupType returns CONTAINER
 * whenever none was set, so its callers never get null. For parcelling, the type is stored as its
 * enum ordinal, with -1 standing for an unset value.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A wrapper for GroupType that falls back to CONTAINER when no type is set.
 */
public class GroupTypeWrapper implements Parcelable, Serializable {

    @SuppressWarnings("unused")
    public static final Creator<GroupTypeWrapper> CREATOR = new Creator<GroupTypeWrapper>() {
        public GroupTypeWrapper createFromParcel(Parcel source) {
            return new GroupTypeWrapper(source);
        }

        public GroupTypeWrapper[] newArray(int size) {
            return new GroupTypeWrapper[size];
        }
    };

    @SerializedName("group_type")
    private GroupType groupType;

    GroupType getGroupType() throws JsonParseException {
        if (groupType != null) {
            return groupType;
        } else {
            return GroupType.CONTAINER;
        }
    }


    protected GroupTypeWrapper(Parcel in) {
        int tmpGroupType = in.readInt();
        // A negative int marks an unset type and restores null. Any other value indexes
        // GroupType.values(), so GroupType's constants must keep the same order for the writer and
        // the reader.
        this.groupType = tmpGroupType < 0 ? null : GroupType.values()[tmpGroupType];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupType == null ? -1 : this.groupType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
