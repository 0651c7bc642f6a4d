/*
 * A labelled city address of type HOTEL, rebuilt from a Parcel through its CREATOR. Unlike
 * HospitalAddress, it replaces the default sub-options with UserDefined.
 */
package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable

class HotelAddress : ExtendedCityAddress {
    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    override fun setAddressType() {
        addressType = AddressType.HOTEL
    }

    override fun getDefaultSubOptions(): AddressSubOptions {
        return AddressSubOptions.UserDefined
    }

    /**
     * This string differs from the hospital action, so each kind gets its own change action.
     */
    override fun getChangeAddressIntentAction(): String {
        return "com.cyvivex.ordering.address.START_CHANGE_HOTEL_ADDRESS"
    }

    companion object CREATOR : Parcelable.Creator<HotelAddress> {
        override fun createFromParcel(parcel: Parcel): HotelAddress {
            return HotelAddress(parcel)
        }

        override fun newArray(size: Int): Array<HotelAddress?> {
            return arrayOfNulls(size)
        }
    }

}
