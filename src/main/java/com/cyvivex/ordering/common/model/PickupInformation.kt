/*
 * Holds pickup options for an order: pickup addresses keyed by string, a minimum and maximum
 * duration, and optional time ranges. Gson fills it from JSON, and it travels between Android
 * components as a Parcelable. orderAvailability substitutes a default OrderAvailability when none
 * was given, and pickupAddress takes the first map value. writeToParcel and
 * CREATOR.createFromParcel must stay in lockstep: each nullable part is preceded by a 1/0 presence
 * flag, and fields are read back in the exact order they were written.
 */
package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.LinkedHashMap

data class PickupInformation(
    @SerializedName("pickup_addresses") val pickupAddresses: Map<String, Address>?,
    @SerializedName("min_duration") override val minDuration: Int = 0,
    @SerializedName("max_duration") override val maxDuration: Int = 0,
    @SerializedName("distribution_time_ranges") private val availability: OrderAvailability?,
) : Parcelable, DistributionInfo, Serializable {

    override val orderAvailability: OrderAvailability
        get() = availability ?: OrderAvailability()

    /**
     * Follows the map's iteration order, so the "first" address depends on how the map was built.
     */
    val pickupAddress: Address?
        get() = pickupAddresses?.values?.firstOrNull()

    override fun describeContents() = 0

    /**
     * Prints the raw availability, so a missing value shows as null rather than the default.
     */
    override fun toString(): String =
        "PickupInformation(pickupAddresses=$pickupAddresses, minDuration=$minDuration, " +
                "maxDuration=$maxDuration, orderAvailability=$availability)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Layout is flag, size, then key/value pairs; two addresses write 1, 2, k1, a1, k2, a2,
        // while a null map writes only 0.
        if (pickupAddresses != null) {
            parcel.apply {
                writeInt(1)
                writeInt(pickupAddresses.size)
                pickupAddresses.entries.forEach {
                    writeString(it.key)
                    writeParcelable(it.value, flags)
                }
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(minDuration)
        parcel.writeInt(maxDuration)
        // Same presence-flag scheme, so the reader knows whether an OrderAvailability body
        // follows.
        if (availability == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            availability.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PickupInformation> {
        override fun createFromParcel(parcel: Parcel): PickupInformation {
            val pickupAddresses: Map<String, Address>? =
                if (parcel.readInt() != 0) {
                    val count = parcel.readInt()
                    // LinkedHashMap keeps entries in the order they were read, so the first entry
                    // written is still first for pickupAddress.
                    LinkedHashMap<String?, Address?>(count).apply {
                        repeat(count) {
                            put(
                                parcel.readString(),
                                parcel.readParcelable(PickupInformation::class.java.classLoader)
                            )
                        }
                    } as Map<String, Address>
                } else {
                    null
                }
            // Arguments evaluate left to right, so the two readInt calls yield minDuration then
            // maxDuration before the availability flag, matching the write order.
            return PickupInformation(
                pickupAddresses,
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else (OrderAvailability::class.java.getField("CREATOR").get(null) as Parcelable.Creator<OrderAvailability>).createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PickupInformation?> = arrayOfNulls(size)
    }
}
