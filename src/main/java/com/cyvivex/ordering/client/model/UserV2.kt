/*
 * UserV2 is a user record that can be sent both as a Parcelable and as a Serializable.
 * writeToParcel and createFromParcel must read and write the fields in exactly the same order.
 * Strings are written directly. Affiliate, gender and phoneVerified each get an int flag first, 1
 * when present and 0 when null, so the reader knows whether a value follows.
 */
package com.cyvivex.ordering.client.model

import android.os.Parcel
import android.os.Parcelable

import com.cyvivex.core.model.Gender

import java.io.Serializable
import java.util.Date

data class UserV2(
        val affiliate: Affiliate?,
        val authenticationType: String?,
        val countryCode: String?,
        val dateOfBirth: Date?,
        val email: String?,
        val firstName: String?,
        val lastName: String?,
        val username: String?,
        val gender: Gender?,
        val id: String?,
        val phoneCountryCode: String?,
        val phoneNumber: String?,
        val phoneVerified: Boolean?,
        val postalCode: String?
) : Parcelable, Serializable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag lets createFromParcel skip Affiliate.CREATOR when the affiliate is null.
        if (affiliate != null) {
            parcel.writeInt(1)
            affiliate.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(authenticationType)
        parcel.writeString(countryCode)
        // The Date goes through Serializable, which lets the parcel carry a null date.
        parcel.writeSerializable(dateOfBirth)
        parcel.writeString(email)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(username)
        // Gender is stored by constant name, so renaming a Gender constant breaks reading parcels
        // written earlier.
        if (gender != null) {
            parcel.writeInt(1)
            parcel.writeString(gender.name)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(id)
        parcel.writeString(phoneCountryCode)
        parcel.writeString(phoneNumber)
        // Two ints encode three states: true writes 1,1, false writes 1,0, and null writes a
        // single 0.
        if (phoneVerified != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (phoneVerified) {
                1
            } else {
                0
            })
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(postalCode)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UserV2> {

        /**
         * Each argument consumes the parcel in the writer's order, so adding a field means editing
         * both methods at the same position.
         */
        override fun createFromParcel(parcel: Parcel): UserV2 {
            return UserV2(
                    if (parcel.readInt() != 0) {
                        Affiliate.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as Date?,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        Gender.valueOf(parcel.readString()!!)
                    } else {
                        null
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        // The second int is read only when the presence flag is non-zero, matching
                        // the writer.
                        parcel.readInt() != 0
                    } else {
                        null
                    },
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<UserV2?> {
            return arrayOfNulls(size)
        }
    }
}
