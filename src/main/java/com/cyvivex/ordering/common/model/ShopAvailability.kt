/*
 * Four singleton shop states, usable in exhaustive when expressions without else.
 */
package com.cyvivex.ordering.common.model

sealed class ShopAvailability {
    object Closed : ShopAvailability()
    object TemporarilyClosed : ShopAvailability()
    object TakingPreorders : ShopAvailability()
    object Open : ShopAvailability()
}
