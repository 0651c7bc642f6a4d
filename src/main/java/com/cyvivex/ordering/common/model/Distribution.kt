package com.cyvivex.ordering.common.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * Available ways to distribute products.
 *
 * @param deliveryInformation Delivery options and restrictions. `null` if unsupported.
 * @param pickupInformation Pick up options and restrictions. `null` if unsupported.
 */
@Parcelize
data class Distribution(
    @SerializedName("delivery")
    private val deliveryInformation: DeliveryInformation? = null,
    @SerializedName("pick_up")
    val pickupInformation: PickupInformation? = null
) : Parcelable,
    Serializable {

    /**
     * Delivery with no zones is treated as unsupported, so callers never see empty delivery
     * information.
     */
    fun getDeliveryInformation(): DeliveryInformation? = deliveryInformation?.takeIf { it.zones.isNotEmpty() }

    /**
     * Add order sets the preference: delivery before pick-up.
     */
    fun getSupportedDistributionTypes(): List<DistributionType> = arrayListOf<DistributionType>().apply {
        getDeliveryInformation()?.let { add(DistributionType.DELIVERY) }
        pickupInformation?.let { add(DistributionType.PICK_UP) }
    }

    /**
     * Null when neither delivery nor pick-up is supported.
     */
    fun getPreferredDistributionType() = getSupportedDistributionTypes().firstOrNull()

}
