/*
 * A City variant for hotel groups that tags itself with GroupType.HOTEL and turns off address
 * management, otherwise reusing City's constructors and parcel reading.
 */
package com.cyvivex.ordering.client.model

import android.os.Parcel
import android.os.Parcelable

class Hotel : City {
    constructor() : super()
    constructor(title: String) : super(title)
    constructor(`in`: Parcel) : super(`in`)

    override fun setGroupType() {
        setGroupType(GroupType.HOTEL)
    }

    override fun isAddressManagementEnabled(): Boolean = false

    companion object {
        /**
         * Exposed as a static field so Parcelable unmarshalling can find it; reading is left to
         * City's Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Hotel> = object : Parcelable.Creator<Hotel> {
            override fun createFromParcel(`in`: Parcel): Hotel {
                return Hotel(`in`)
            }

            override fun newArray(size: Int): Array<Hotel?> {
                return arrayOfNulls<Hotel>(size)
            }
        }
    }
}
