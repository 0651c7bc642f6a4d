/*
 * A labelled city address of type HOSPITAL, rebuilt from a Parcel through its CREATOR. Its
 * address-change flow is started with its own intent action string.
 */
package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable

class HospitalAddress : ExtendedCityAddress {
    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    override fun setAddressType() {
        addressType = AddressType.HOSPITAL
    }

    /**
     * This string differs from HotelAddress's, so the two address kinds are routed to separate
     * change actions.
     */
    override fun getChangeAddressIntentAction(): String {
        return "com.cyvivex.ordering.address.START_CHANGE_HOSPITAL_ADDRESS"
    }

    companion object CREATOR : Parcelable.Creator<HospitalAddress> {
        override fun createFromParcel(parcel: Parcel): HospitalAddress {
            return HospitalAddress(parcel)
        }

        override fun newArray(size: Int): Array<HospitalAddress?> {
            return arrayOfNulls(size)
        }
    }
}
