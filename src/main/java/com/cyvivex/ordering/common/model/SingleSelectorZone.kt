/*
 * Delivery zone of type SINGLE_SELECTOR offering a fixed array of delivery addresses. The
 * addresses are read from JSON under delivery_addresses and parcelled after whatever SelectorZone
 * writes.
 */
package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Arrays

class SingleSelectorZone : SelectorZone {

    /**
     * Nullable because deserialization may leave it unset; both getters turn null into an empty
     * result.
     */
    @SerializedName("delivery_addresses")
    private val deliveryAddresses: Array<Address>?

    constructor(deliveryAddresses: Array<Address>) : super(ZoneType.SINGLE_SELECTOR) {
        this.deliveryAddresses = deliveryAddresses
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Runs after super(parcel) has consumed its part. A null array becomes empty, and
        // Arrays.copyOf retypes the Parcelable[] as Address[].
        deliveryAddresses = parcel.readParcelableArray(
            Address::class.java.classLoader
        ).run { if (this == null) emptyArray() else Arrays.copyOf(this, size, Array<Address>::class.java) }
    }

    override fun getAddressOptions(): List<AddressOption> {
        // One option per address, in array order, carrying that address's default sub-options.
        return deliveryAddresses?.map { AddressOption(it, it.defaultSubOptions) } ?: emptyList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int): Unit {
        // Super writes first, matching the read order in the Parcel constructor.
        super.writeToParcel(dest, flags)
        dest.writeParcelableArray(deliveryAddresses, flags)
    }

    override fun setZoneType() {
        zoneType = ZoneType.SINGLE_SELECTOR
    }

    override fun getDeliveryAddresses(): Array<Address> {
        return deliveryAddresses ?: emptyArray()
    }

    companion object CREATOR : Parcelable.Creator<SingleSelectorZone> {
        override fun createFromParcel(parcel: Parcel): SingleSelectorZone =
            SingleSelectorZone(parcel)

        override fun newArray(size: Int): Array<SingleSelectorZone?> = arrayOfNulls(size)
    }
}
