package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class TimeWindowList : ArrayList<TimeWindow>(), Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    // Only a presence marker is written; the elements are not parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<TimeWindowList?> {
        override fun createFromParcel(parcel: Parcel): TimeWindowList? {
            // 0 gives null and any other marker gives a new empty list; this class's own
            // writeToParcel always writes 1.
            return if (parcel.readInt() == 0) {
                null
            } else TimeWindowList()
        }

        override fun newArray(size: Int): Array<TimeWindowList?> {
            return arrayOfNulls(size)
        }
    }
}
