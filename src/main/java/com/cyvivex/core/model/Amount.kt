/*
 * Holds a money amount as a DecimalValue plus a currency code, with Gson field names, and passes
 * it between components through a Parcel. It implements the spi Amount interface, whose value
 * getter and formatReward method read decimalValue.
 */
package com.cyvivex.core.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.cyvivex.core.util.Util
import com.google.gson.annotations.SerializedName

data class Amount @JvmOverloads constructor(
    @SerializedName("decimal_value")
    override val decimalValue: DecimalValue? = DecimalValue(0.0),
    @SerializedName("currency_code")
    override val currencyCode: String? = DEFAULT_CURRENCY_CODE
) : Parcelable, com.cyvivex.core.spi.Amount {

    /**
     * Shows only decimalValue, so the currency code is left out, and a null decimalValue prints as
     * null.
     */
    override fun toString(): String = String.format("%s", decimalValue)

    override fun describeContents(): Int = 0

    /**
     * Writes decimalValue and then currencyCode, and createFromParcel must read them in this same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(decimalValue, flags)
        parcel.writeString(currencyCode)
    }

    class Creator : Parcelable.Creator<Amount> {
        override fun createFromParcel(parcel: Parcel): Amount {
            return Amount(
                parcel.readParcelable(Amount::class.java.classLoader),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Amount?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        private const val DEFAULT_CURRENCY_CODE = ""

        @JvmField
        val CREATOR: Parcelable.Creator<Amount> = Creator()

        /**
         * Delegates to Util.formatPrice, while the interface's formatReward calls
         * Util.formatReward.
         */
        @JvmStatic
        fun formatReward(context: Context, value: Double, currencySymbol: String): String {
            return Util.formatPrice(context, value, currencySymbol)
        }
    }
}
