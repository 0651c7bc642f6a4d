package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class TimeWindowList : ArrayList<TimeWindow>(), Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    // A presence marker is written, followed by the elements.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeList(this)
    }

    companion object CREATOR : Parcelable.Creator<TimeWindowList?> {
        override fun createFromParcel(parcel: Parcel): TimeWindowList? {
            // 0 gives null and any other marker gives a list holding the parcelled elements;
            // this class's own writeToParcel always writes 1.
            return if (parcel.readInt() == 0) {
                null
            } else TimeWindowList().also { parcel.readList(it, TimeWindow::class.java.classLoader) }
        }

        override fun newArray(size: Int): Array<TimeWindowList?> {
            return arrayOfNulls(size)
        }
    }
}
