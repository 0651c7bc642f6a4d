/*
 * Common contract for amount types, giving each a numeric value and reward formatting built on it.
 */
package com.cyvivex.core.spi

import android.content.Context
import com.cyvivex.core.model.DecimalValue
import com.cyvivex.core.util.Util
import java.io.Serializable

interface Amount: Serializable {
    val decimalValue: DecimalValue?
    val currencyCode: String?
    val value: Double
        get() = decimalValue?.value ?: 0.0

    /**
     * Formats value, so a null decimalValue is formatted as 0.0.
     */
    fun formatReward(context: Context, currencySymbol: String): String {
        return Util.formatReward(context, value, currencySymbol)
    }

}
