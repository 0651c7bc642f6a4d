/*
 * Status is an enum that is parcelled by writing its constant name as a string and rebuilt with
 * valueOf when read back.
 */
package com.cyvivex.ordering.client.model

import android.os.Parcel
import android.os.Parcelable

enum class Status : Parcelable {
    VERIFIED, PENDING;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Status> {

        override fun createFromParcel(parcel: Parcel): Status {
            // A null or unrecognised name throws rather than returning a default.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls(size)
        }
    }
}
