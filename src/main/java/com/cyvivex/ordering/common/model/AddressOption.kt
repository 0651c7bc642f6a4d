/*
 * Pairs an optional address with its optional sub-options and makes the pair both Parcelable and
 * Serializable.
 */
package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class AddressOption(
    val address: Address?,
    val suboptions: AddressSubOptions?
) : Parcelable, Serializable {

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeParcelable(address, flags)
        dest.writeParcelable(suboptions, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AddressOption> {
        override fun createFromParcel(source: Parcel): AddressOption {
            // Fields are read in the order writeToParcel wrote them, using this class's loader. A
            // null written by writeParcelable reads back as null.
            return AddressOption(
                source.readParcelable(AddressOption::class.java.classLoader),
                source.readParcelable(AddressOption::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<AddressOption?> {
            return arrayOfNulls(size)
        }
    }
}
