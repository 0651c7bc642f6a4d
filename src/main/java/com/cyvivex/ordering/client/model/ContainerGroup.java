/*
 * Minimal Group subtype tagged with the CONTAINER group type. It has no brand key constructor and
 * overrides nothing beyond the type, and it can be rebuilt from a Parcel through CREATOR.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContainerGroup extends Group {

    public ContainerGroup() {
    }

    @Override
    public void setGroupType() {
        setGroupType(GroupType.CONTAINER);
    }

    public ContainerGroup(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ContainerGroup> CREATOR = new Parcelable.Creator<ContainerGroup>() {
        @Override
        public ContainerGroup createFromParcel(Parcel in) {
            return new ContainerGroup(in);
        }

        @Override
        public ContainerGroup[] newArray(int size) {
            return new ContainerGroup[size];
        }
    };

}
