package com.cyvivex.ordering.common.model

import com.cyvivex.ordering.common.util.Util
import java.util.Date

/**
 * Pertinent information for a [Distribution].
 */
interface DistributionInfo {

    /**
     * Checks if a pickup/delivery can take place on the [selectedTime].
     */
    fun isSelectedTimeAvailable(selectedTime: Date?): Boolean {
        // These defaults delegate to orderAvailability, so an implementer need only supply the
        // three properties below.
        return orderAvailability.isSelectedTimeAvailable(selectedTime)
    }

    /**
     * Checks if a pickup/delivery can take place for an order up to the maximum preorder
     * [maxPreorderDurationDays] in advance.
     *
     * @param maxPreorderDurationDays The maximum number of days in advance a pickup/delivery can be
     * preordered for.
     */
    fun isPreorderAvailable(maxPreorderDurationDays: Int): Boolean {
        // The day limit is passed through unchanged to OrderAvailability.
        return orderAvailability.isPreorderAvailable(maxPreorderDurationDays)
    }

    /**
     * Checks if an order pickup/delivery is available on an ASAP basis.
     */
    fun isAsapAvailable(): Boolean {
        return orderAvailability.isAsapAvailable
    }

    /**
     * Returns a formatted time range displaying the min and max durations when the pickup/delivery
     * can take place.
     */
    fun getTimeRangeForDisplay(): String {
        // Formatting of both durations is left entirely to Util.formatDurationRangeString.
        return Util.formatDurationRangeString(minDuration, maxDuration)
    }

    /**
     * The period of time options and restrictions for the pickup/delivery.
     */
    val orderAvailability: OrderAvailability

    /**
     * The expected minimum time it takes a [Distribution] to occur.
     */
    val minDuration: Int

    /**
     * The expected maximum time it takes a [Distribution] to occur.
     */
    val maxDuration: Int

}
