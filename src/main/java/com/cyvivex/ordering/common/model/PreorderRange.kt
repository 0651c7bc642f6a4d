/*
 * Turns a preorder window between two optional dates into slot times on a minute grid aligned to
 * the hour. getPreorderTimes does the work: it truncates both ends to whole minutes, rounds the
 * start up to the next grid point, and steps by the interval through the end inclusive.
 * getFirstAvailableOrderTime just takes the first slot. A null end on either side yields no slots,
 * and parcelling writes both dates as Serializable, read back in the same order.
 */
package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable
import com.cyvivex.ordering.common.exception.NoOrderAvailabilityException
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.NoSuchElementException

data class PreorderRange(val from: Date?, val to: Date?) : Parcelable, Serializable {
    /**
     * Zeroes seconds and milliseconds, so 13:34:27.500 is treated as 13:34:00 for grid alignment
     * and the end bound.
     */
    private fun Date.calendarAtMinute(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = this
        calendar.apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar
    }

    /**
     * Both bounds are inclusive and compared at full precision without truncation; false if either
     * bound is null.
     */
    fun isSelectedPreorderTime(date: Date): Boolean {
        return from != null && to != null &&
                !date.before(from) && !date.after(to)
    }

    @Throws(NoOrderAvailabilityException::class)
    fun getFirstAvailableOrderTime(interval: Int): Date {
        return try {
            // first() throws on an empty list, for example from 13:34 to 13:40 at interval 15;
            // that is turned into the domain exception.
            getPreorderTimes(interval).first()
        } catch (e: NoSuchElementException) {
            throw NoOrderAvailabilityException()
        }
    }

    @JvmOverloads
    fun getPreorderTimes(initialInterval: Int, exact: Boolean = false): List<Date> {
        // The given interval is kept when exact, or when it divides 60 evenly; otherwise 30 is
        // used. For example, 20 stays 20, and 25 becomes 30 unless exact.
        val interval = (if (exact || (initialInterval > 0 && MINUTES_IN_HOUR % initialInterval == 0))
            initialInterval
        else
            DEFAULT_PREORDER_INTERVAL
                ).toLong()
        val times: MutableList<Date> = ArrayList()
        if (from != null && to != null) {
            val cursor = from.calendarAtMinute()

            //Advance to next point in grid, for example: if cursor = 13:34, advance to 13:45
            val minute = cursor[Calendar.MINUTE]
            // With interval 15, minute 30 gives 15 - 0 = 15, which equals the interval, so the
            // offset is 0 and no extra slot is skipped.
            val minuteOffset = (interval - minute % interval).let {
                if (it == interval) {
                    0 // Already on grid
                } else {
                    it
                }
            }
            cursor.add(Calendar.MINUTE, minuteOffset.toInt())
            val lastTime = to.calendarAtMinute()
            // !after makes the end inclusive: 13:45 to 14:15 at 15 gives 13:45, 14:00 and 14:15.
            while (!cursor.after(lastTime)) {
                times.add(cursor.time)
                cursor.add(Calendar.MINUTE, interval.toInt())
            }
        }
        return times
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(from)
        out.writeSerializable(to)
    }

    companion object CREATOR : Parcelable.Creator<PreorderRange> {
        override fun createFromParcel(parcel: Parcel): PreorderRange = PreorderRange(
            parcel.readSerializable() as Date?,
            parcel.readSerializable() as Date?
        )

        override fun newArray(size: Int): Array<PreorderRange?> {return arrayOfNulls(size)}

        private const val DEFAULT_PREORDER_INTERVAL = 30
        private const val MINUTES_IN_HOUR = 60
    }
}
