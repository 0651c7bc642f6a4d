/*
 * Returns the largest of several amounts and refuses to compare amounts in different currencies.
 */
package com.cyvivex.core.util

import com.cyvivex.core.exception.FansException
import com.cyvivex.core.model.Amount

class AmountUtil {
    class CurrencyCodeNotMatchingException: FansException()

    companion object {

        @Throws(CurrencyCodeNotMatchingException::class)
        fun getGreatestOf(vararg amountArgs: Amount): Amount {
            val map = LinkedHashMap<String?, MutableList<Amount>>()

            amountArgs.forEach { amount ->
                val arrayList: MutableList<Amount> = map.getOrPut(amount.currencyCode) { mutableListOf() }
                arrayList.add(amount)
            }

            // Currency codes are map keys, so two USD amounts pass, while USD with EUR, or any
            // code with null, throws.
            if (map.size > 1) throw CurrencyCodeNotMatchingException()

            // On a tie the first amount wins, and with no arguments a default Amount() is
            // returned.
            return amountArgs.asIterable().maxByOrNull { it.value } ?: Amount()
        }

    }
}
