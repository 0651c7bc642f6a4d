/*
 * Describes a DUAL_SELECTOR zone that carries a list of address options, read by Gson from
 * "address_options" or restored from a Parcel. getDeliveryAddresses reduces the options to their
 * addresses, and getAddressOptions returns a copy of the list. When the list is null, both return
 * empty results.
 */
package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DualSelectorZone : SelectorZone {

    @SerializedName("address_options")
    private val addressOptions: List<AddressOption>?

    constructor(addressOptions: List<AddressOption>?) : super(ZoneType.DUAL_SELECTOR) {
        this.addressOptions = addressOptions
    }

    /**
     * Reads in the same order that writeToParcel writes: the superclass fields first, then the
     * options array. A null array leaves addressOptions null.
     */
    constructor(source: Parcel) : super(source) {
        addressOptions = source.readParcelableArray(AddressOption::class.java.classLoader)?.map { it as AddressOption }
    }

    override fun setZoneType() {
        zoneType = ZoneType.DUAL_SELECTOR
    }

    override fun getDeliveryAddresses(): Array<Address> {
        addressOptions?.let {
            val ret = mutableListOf<Address>()
            for (option in it) {
                // Null options and options with no address are skipped, so the array can be
                // shorter than the option list.
                option?.address?.let { address ->
                    ret.add(address)
                }
            }
            return ret.toTypedArray()
        }?: run {
            return arrayOf()
        }
    }

    override fun getAddressOptions(): List<AddressOption> {
        return addressOptions?.toList()?: emptyList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelableArray(addressOptions?.toTypedArray(), flags)
    }

    companion object CREATOR : Parcelable.Creator<DualSelectorZone> {
        override fun createFromParcel(source: Parcel): DualSelectorZone {
            return DualSelectorZone(source)
        }

        override fun newArray(size: Int): Array<DualSelectorZone?> {
            return arrayOfNulls(size)
        }
    }
}
