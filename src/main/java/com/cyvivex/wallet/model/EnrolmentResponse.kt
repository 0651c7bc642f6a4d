/*
 * Wraps one Result so it can be parceled or serialized, and its parcel form is just the Result's
 * parcel form.
 */
package com.cyvivex.wallet.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class EnrolmentResponse(
    val result: Result = Result()
): Parcelable, Serializable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes only Result's four strings, so createFromParcel below rebuilds the response by
        // reading them back through Result.CREATOR.
        result.writeToParcel(parcel,0)
    }

    class Creator: Parcelable.Creator<EnrolmentResponse>{
        override fun createFromParcel(parcel: Parcel): EnrolmentResponse {
            return EnrolmentResponse(
                Result.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<EnrolmentResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Because the companion object is named CREATOR, it becomes the static CREATOR field that
     * Parcelable needs.
     */
    companion object CREATOR: Parcelable.Creator<EnrolmentResponse> by Creator()
}
