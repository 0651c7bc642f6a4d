/*
 * Holds the same parcelable pair of DecimalValue and currency code as Amount, but with no defaults
 * and no Gson names, so both fields must be given. The secondary constructor builds one from the
 * two fields of an Amount.
 */
package com.cyvivex.core.model

import android.os.Parcel
import android.os.Parcelable

data class OrderingAmount(
    override val decimalValue: DecimalValue?,
    override val currencyCode: String?
) : Parcelable, com.cyvivex.core.spi.Amount {
    constructor(amount: Amount) : this(amount.decimalValue, amount.currencyCode)

    override fun toString(): String = String.format("%s", decimalValue)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(decimalValue, flags)
        parcel.writeString(currencyCode)
    }

    class Creator : Parcelable.Creator<OrderingAmount> {
        /**
         * Reads in the order writeToParcel writes: first decimalValue, loaded with this class's
         * class loader, then currencyCode.
         */
        override fun createFromParcel(parcel: Parcel): OrderingAmount {
            return OrderingAmount(
                parcel.readParcelable(OrderingAmount::class.java.classLoader),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OrderingAmount?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderingAmount> = Creator()
    }
}
