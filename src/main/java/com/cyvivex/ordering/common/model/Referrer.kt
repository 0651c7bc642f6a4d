/*
 * Records what referred an order by id and type, using Gson JSON names. @JvmOverloads gives Java a
 * one-argument constructor that defaults the type to GROUP.
 */
package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Referrer @JvmOverloads constructor(
    @SerializedName("ref_id") val id: String?,
    @SerializedName("ref_type") val type: Type? = Type.GROUP
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The type is written by enum name behind a presence flag; createFromParcel reads the
        // flag, then valueOf, so the name must match a constant.
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeString(type.name)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Referrer> {
        override fun createFromParcel(parcel: Parcel): Referrer = Referrer(
            parcel.readString(),
            if (parcel.readInt() != 0) Type.valueOf(parcel.readString()!!) else null
        )

        override fun newArray(size: Int): Array<Referrer?> = arrayOfNulls(size)
    }

    enum class Type() {
        /**
         * The JSON value "group" maps to this constant.
         */
        @SerializedName("group")
        GROUP
    }
}
