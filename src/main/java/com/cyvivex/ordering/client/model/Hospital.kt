/*
 * A City variant for hospital groups that tags itself with GroupType.HOSPITAL and turns off
 * address management, otherwise reusing City's constructors and parcel reading.
 */
package com.cyvivex.ordering.client.model

import android.os.Parcel
import android.os.Parcelable

class Hospital : City {
    constructor() : super()
    constructor(title: String) : super(title)
    constructor(`in`: Parcel) : super(`in`)

    override fun setGroupType() {
        setGroupType(GroupType.HOSPITAL)
    }

    override fun isAddressManagementEnabled(): Boolean = false

    companion object {
        /**
         * Exposed as a static field so Parcelable unmarshalling can find it; reading is left to
         * City's Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Hospital> = object : Parcelable.Creator<Hospital> {
            override fun createFromParcel(`in`: Parcel): Hospital {
                return Hospital(`in`)
            }

            override fun newArray(size: Int): Array<Hospital?> {
                return arrayOfNulls<Hospital>(size)
            }
        }
    }
}
