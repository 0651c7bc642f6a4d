/*
 * Describes when an order can be placed: an optional ASAP range and a list of later ranges, read
 * by Gson and passed as a Parcelable. The available preorder times are the times each non-null
 * range yields for "now", joined in list order. A null selected time stands for ASAP. Any other
 * selected time must match one of the preorder ranges.
 */
package com.cyvivex.ordering.common.model

import android.os.Parcelable
import com.cyvivex.ordering.common.exception.NoOrderAvailabilityException
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable
import java.util.Date

@Parcelize
data class OrderAvailability (
    @SerializedName("asap") val asapRange: AsapRange? = null,
    @SerializedName("order_later_ranges") val preorderRanges: List<PreorderRange?>? = emptyList()
): Parcelable, Serializable {

    fun getPreorderTimes(now: Int): List<Date> {
        return mutableListOf<Date>().apply {
            preorderRanges?.forEach {
                it?.getPreorderTimes(now)?.let { times ->
                    addAll(times)
                }
            }
        }
    }
    fun isPreorderAvailable(now: Int): Boolean {
        return getPreorderTimes(now).isNotEmpty()
    }

    fun isSelectedTimeAvailable(selectedTime: Date?): Boolean {
        selectedTime?.let {
            preorderRanges?.forEach {
                if (it?.isSelectedPreorderTime(selectedTime) == true) return true
            }
            return false
        } ?: run {
            return isAsapAvailable
        }

    }

    val isAsapAvailable: Boolean get() = asapRange != null

    @Throws(NoOrderAvailabilityException::class)
    fun getFirstAvailableOrderTime(syncTimeOffset: Int): Date? {
        // When ASAP is open, this returns null to mean ordering now. Otherwise the first non-null
        // range that does not throw gives the result, because return inside the inline forEach
        // leaves the whole function. If every range is null or throws,
        // NoOrderAvailabilityException is raised.
        if (asapRange != null) return null
        preorderRanges?.forEach {
            try {
                it?.let {
                    return it.getFirstAvailableOrderTime(syncTimeOffset)
                }
            } catch (noPreException: NoOrderAvailabilityException) {}
        }
        throw NoOrderAvailabilityException()
    }
}
