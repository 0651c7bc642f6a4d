/*
 * Base for city addresses that carry an extra free-text label. The label travels with the
 * superclass data in the state Bundle, under PARAM_LABEL, and in the Parcel, written after the
 * superclass fields. Formatting puts the label first. The short form is the label alone, or ""
 * when it is null. The one-line form is label and addressTwo joined by " - ", then a newline, then
 * addressOne, locality and postalCode.
 */
package com.cyvivex.ordering.common.model

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import com.cyvivex.ordering.common.R
import com.cyvivex.ordering.common.util.Util
import java.util.Objects

abstract class ExtendedCityAddress : CityAddress {
    var label: String? = null

    companion object {
        const val PARAM_LABEL = "com.cyvivex.ordering.ExtendedCityAddress.PARAM_LABEL"
    }

    constructor() : super()

    /**
     * The label is read last because writeToParcel writes it after everything super writes.
     */
    constructor(parcel: Parcel) : super(parcel) {
        label = parcel.readString()
    }

    override fun getAddressState(): Bundle {
        return super.getAddressState().apply {
            putString(PARAM_LABEL, this@ExtendedCityAddress.label)
        }
    }

    override fun applyAddressState(addressState: Bundle) {
        super.applyAddressState(addressState)
        this.label = addressState.getString(PARAM_LABEL)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(label)
    }

    override fun formatOneLineAddressShort(context: Context): String {
        return label?: ""
    }

    override fun formatOneLineAddress(context: Context): String {
        return Util().nullableJoin(" - ", label, addressTwo) + "\n" + formatCityAddress(context)
    }

    fun formatCityAddress(context: Context): String {
        return Util().nullableJoin(context.getString(R.string.fe_label_comma_placeholder), addressOne, locality, postalCode)
    }

    override fun formatTwoLineAddress(context: Context): Array<String> {
        return arrayOf(formatOneLineAddress(context), "")
    }

    override fun supportsDeliveryInstructions(): Boolean {
        return false
    }

    /**
     * Adds one rule to the superclass check: addressTwo must also be non-empty.
     */
    override fun isDeliveryAddressComplete(): Boolean {
        return if (super.isDeliveryAddressComplete()) {
            addressTwo.isNotEmpty()
        } else {
            false
        }
    }

    /**
     * Two addresses are equal only if they have the same concrete class and an equal location. The
     * label and other fields are ignored, which keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ExtendedCityAddress

        return location == other.location
    }

    override fun hashCode(): Int {
        return Objects.hashCode(location)
    }


}
