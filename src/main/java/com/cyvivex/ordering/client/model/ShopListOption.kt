/*
 * ShopListOption is an enum of the options passed to the orderer's shop group query. It is
 * parcelled by writing the constant's name and restored with valueOf.
 */
package com.cyvivex.ordering.client.model

import android.os.Parcel
import android.os.Parcelable

enum class ShopListOption : Parcelable {
    SHOPS_ONLY, GROUPS_ONLY, ALL;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ShopListOption> {

        override fun createFromParcel(parcel: Parcel): ShopListOption {
            // The string must be a name written by writeToParcel; a null or unknown string throws.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ShopListOption?> {
            return arrayOfNulls(size)
        }
    }
}
