/*
 * Holds a shop's date and time selection limits, read from JSON through Gson field names and
 * passed between Android components through a Parcel. The outer class writes its scalar fields
 * first, then the window grid as an outer count and, for each row, an inner count followed by that
 * row's SelectionWindow entries. CREATOR reads everything back in exactly that order.
 * SelectionWindow parcels its own four fields and stores its type by enum name.
 */
package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TimeWindow(
    @SerializedName("shop_id")
    val shopId: String?,
    @SerializedName("product_ids")
    val productIds: List<String>?,
    @SerializedName("date_selection_min_internal")
    val minInterval: Int,
    @SerializedName("date_selection_max_internal")
    val maxInterval: Int,
    @SerializedName("day_shop_time_selection_window")
    val selectionWindow: List<List<SelectionWindow>>
) : Parcelable, Serializable {

    enum class TimeSelectionType {
        delivery,
        collection
    }

    class SelectionWindow(
        val start: String,
        val end: String,
        val interval: Int,
        @SerializedName("time_selection_type")
        val type: TimeSelectionType
    ) : Parcelable, Serializable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field order here must match createFromParcel below, because a Parcel carries no
         * field names.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(start)
                writeString(end)
                writeInt(interval)
                // The enum travels as its name, so renaming a constant stops older parcelled data
                // from being read back.
                writeString(type.name)
            }
        }

        companion object CREATOR : Parcelable.Creator<SelectionWindow> {
            override fun createFromParcel(parcel: Parcel): SelectionWindow {
                // valueOf throws IllegalArgumentException for an unknown name, and each !! throws
                // if a null string was read.
                return SelectionWindow(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    TimeSelectionType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<SelectionWindow?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(shopId)
            writeStringList(productIds)
            writeInt(minInterval)
            writeInt(maxInterval)
            // The size prefixes tell the reader how many entries to expect. For example, [[a, b],
            // [c]] is written as 2, 2, a, b, 1, c.
            val size = selectionWindow.size
            writeInt(size)

            selectionWindow.forEach { innerList ->
                val innerSize = innerList.size
                writeInt(innerSize)

                innerList.forEach {
                    // Each entry is written inline with flags 0 and no class marker, so the reader
                    // must call SelectionWindow.createFromParcel directly.
                    it.writeToParcel(this, 0)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<TimeWindow> {
        override fun createFromParcel(parcel: Parcel): TimeWindow {
            val shopId = parcel.readString()
            // This returns null when writeStringList was given a null list, which keeps productIds
            // nullable on the way back.
            val productIds = parcel.createStringArrayList()
            val minInterval = parcel.readInt()
            val maxInterval = parcel.readInt()
            val outerSize = parcel.readInt()
            val selectionWindow = mutableListOf<MutableList<SelectionWindow>>()

            // An outer count of 0 produces an empty grid, and an empty row is restored as an empty
            // inner list.
            repeat(outerSize) {
                val innerSize = parcel.readInt()
                val innerList = mutableListOf<SelectionWindow>()

                repeat(innerSize) {
                    val temp: SelectionWindow = SelectionWindow.createFromParcel(parcel)
                    innerList.add(temp)
                }
                selectionWindow.add(innerList)
            }

            return TimeWindow(shopId, productIds, minInterval, maxInterval, selectionWindow)
        }

        override fun newArray(size: Int): Array<TimeWindow?> {
            return arrayOfNulls(size)
        }
    }
}
