/*
 * Carries the id, the merchant reference and the paRes of a 3-D Secure authentication. It can be
 * passed through a Parcel or serialized. Instances are built from an enrolment response's result,
 * and the Creator rebuilds them from a Parcel.
 */
package com.cyvivex.wallet.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class ThreeDSecureAuthentication(var id: String?,
                                      val merchantRefNum: String?,
                                      var paRes: String?) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order (id, merchantRefNum, paRes) must match the read order in createFromParcel.
     * Otherwise the fields are swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(merchantRefNum)
        parcel.writeString(paRes)
    }

    companion object {
        @JvmField final val CREATOR: Parcelable.Creator<ThreeDSecureAuthentication> = Creator();

        @JvmStatic
        fun create(enrolmentResponse: EnrolmentResponse?, paRes: String?): ThreeDSecureAuthentication? {
            val result = enrolmentResponse?.result
            return if (result != null) {
                ThreeDSecureAuthentication(result.id, result.merchantRefNum, paRes)
            } else {
                null
            }
        }
    }
    
    class Creator : Parcelable.Creator<ThreeDSecureAuthentication> {
        override fun createFromParcel(parcel: Parcel): ThreeDSecureAuthentication? {
            // Arguments are evaluated left to right, so the reads follow the order used in
            // writeToParcel.
            val instance = ThreeDSecureAuthentication(parcel.readString(), parcel.readString(), parcel.readString())
            return instance
        }

        override fun newArray(size: Int): Array<ThreeDSecureAuthentication?> {
            return arrayOfNulls<ThreeDSecureAuthentication>(size)
        }
    }
}
