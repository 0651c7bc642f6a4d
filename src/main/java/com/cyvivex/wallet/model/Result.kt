/*
 * Holds four nullable strings and moves them in and out of a Parcel in a fixed positional order.
 */
package com.cyvivex.wallet.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class Result(
    val id: String? = null,
    val acsUrl: String? = null,
    val paReq: String? = null,
    val merchantRefNum:String? = null,

): Parcelable, Serializable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order of id, acsUrl, paReq and merchantRefNum must match the read order in
        // createFromParcel, or the values land in the wrong fields.
        parcel.writeString(id)
        parcel.writeString(acsUrl)
        parcel.writeString(paReq)
        parcel.writeString(merchantRefNum)
    }

    class Creator: Parcelable.Creator<Result>{
        override fun createFromParcel(parcel: Parcel): Result {
            // Reads fill the constructor positionally, so the first string read becomes id and the
            // last becomes merchantRefNum, and nulls come back as null.
            return Result(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Result?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The companion object is exposed as the static CREATOR field and is reused by
     * EnrolmentResponse when it reads from a parcel.
     */
    companion object CREATOR: Parcelable.Creator<Result> by Creator()
}
