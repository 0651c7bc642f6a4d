/*
 * Holds a from/to duration range, formats it for display through Util, and parcels the two ints in
 * order.
 */
package com.cyvivex.ordering.common.model

import android.os.Parcel
import android.os.Parcelable
import com.cyvivex.ordering.common.util.Util
import java.io.Serializable

data class AsapRange(val from: Int, val to: Int) : Parcelable, Serializable{


    fun getAsapRange(): String{
        return Util.formatDurationRangeString(this.from, this.to)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(from)
        dest.writeInt(to)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AsapRange> {
        override fun createFromParcel(source: Parcel): AsapRange {
            // Kotlin evaluates arguments left to right, so the first int read becomes from,
            // matching the write order.
            return AsapRange(source.readInt(), source.readInt())
        }

        override fun newArray(size: Int): Array<AsapRange?> {
            return arrayOfNulls(size)
        }
    }
}
