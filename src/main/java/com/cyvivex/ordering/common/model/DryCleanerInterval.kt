/*
 * Holds one start-to-end time window, read by Gson from "start" and "end", and prints it as "h:mm
 * a - h:mm a" in the interval's own time zone, or in GMT when none is set. Equality and hashCode
 * look only at the start instant, so two intervals that start together are equal even if their
 * ends differ. clone copies both dates and the zone, so changing the copy does not touch the
 * original.
 */
package com.cyvivex.ordering.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class DryCleanerInterval(
    @SerializedName("start") val intervalStart: Date,
    @SerializedName("end") val intervalEnd: Date,
    var timeZone: TimeZone? = null
) : Serializable {
    override fun toString(): String = String.format("%s - %s", intervalStartHours, intervalEndHours)

    private fun formatTime(date: Date?): String {
        return if (date == null) {
            ""
        } else {
            val format = SimpleDateFormat("h:mm a", Locale.getDefault())
            // With no timeZone set, hours are shown in GMT, not in the device zone. For the same
            // Date, the printed hour can therefore differ from local time.
            format.timeZone = timeZone ?: TimeZone.getTimeZone("GMT")
            format.format(date)
        }
    }

    val intervalStartHours: String
        get() = formatTime(intervalStart)

    val intervalEndHours: String
        get() = formatTime(intervalEnd)

    override fun equals(other: Any?): Boolean {
        if (other !is DryCleanerInterval) return false
        return this.intervalStart == other.intervalStart
    }

    override fun hashCode(): Int {
        return this.intervalStart.hashCode()
    }

    fun clone(): DryCleanerInterval {
        return DryCleanerInterval(Date(intervalStart.time), Date(intervalEnd.time), timeZone?.clone() as TimeZone?)
    }
}
