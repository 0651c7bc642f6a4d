/*
 * Models an address's sub-options as a closed set: none, user-defined, or a list of string
 * choices, each tagged with its AddressSubOptionsType. The two singletons write only a marker int
 * to a parcel. Their creators return the singleton for a nonzero marker and null for zero. Choices
 * writes its string list, and each case reads back through its own CREATOR.
 */
package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

sealed class AddressSubOptions(val type: AddressSubOptionsType): Parcelable, Serializable {

    object None: AddressSubOptions(
        AddressSubOptionsType.NONE
    ){

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Always writes 1, so a value written here reads back as the singleton, never as null.
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        /**
         * JvmField makes CREATOR a static field on the object's class, which is where Parcelable
         * lookup finds it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<None> {
            override fun createFromParcel(source: Parcel): None? {
                return if (source.readInt() == 0) null else None
            }

            override fun newArray(size: Int): Array<None?> {
                return arrayOfNulls(size)
            }
        }
    }

    object UserDefined: AddressSubOptions(
        AddressSubOptionsType.USER_DEFINED
    ){

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserDefined> {
            override fun createFromParcel(source: Parcel): UserDefined? {
                return if (source.readInt() == 0) null else UserDefined
            }

            override fun newArray(size: Int): Array<UserDefined?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Choices(
        val options: List<String?>?
    ): AddressSubOptions(
        AddressSubOptionsType.CHOICES
    ) {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A null list is written as such, and createStringArrayList then returns null, so a
            // null options list survives the round trip.
            dest.writeStringList(options)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Choices> {
            override fun createFromParcel(source: Parcel): Choices {
                return Choices(source.createStringArrayList())
            }

            override fun newArray(size: Int): Array<Choices?> {
                return arrayOfNulls(size)
            }
        }
    }
}
