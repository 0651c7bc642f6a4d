/*
 * Holds an affiliate's email and optional Status and carries it between Android components as a
 * Parcelable. The parcel layout is the email, then an int flag, then the status name only when the
 * flag is 1; writeToParcel and createFromParcel must keep that order in step.
 */
package com.cyvivex.ordering.client.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Affiliate(val email: String?,
                                      val status: Status? = null) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        status?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: run {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Affiliate> {
        override fun createFromParcel(parcel: Parcel): Affiliate {
            // Any nonzero flag reads a status name; valueOf throws IllegalArgumentException if
            // that name matches no Status constant.
            return Affiliate(parcel.readString(),
                    if (parcel.readInt() != 0) Status.valueOf(parcel.readString()!!) else null)
        }

        override fun newArray(size: Int): Array<Affiliate?> {
            return arrayOfNulls(size)
        }
    }
}
