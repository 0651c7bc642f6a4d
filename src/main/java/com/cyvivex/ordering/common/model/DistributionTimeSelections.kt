package com.cyvivex.ordering.common.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * Delivery and Collection time selections
 *
 * @param collectionInterval Collection interval
 * @param deliveryInterval Delivery interval
 */
@Parcelize
data class DistributionTimeSelections(
    @SerializedName("collection")
    val collectionInterval: DryCleanerInterval,
    @SerializedName("delivery")
    val deliveryInterval: DryCleanerInterval
) : Parcelable, Serializable
