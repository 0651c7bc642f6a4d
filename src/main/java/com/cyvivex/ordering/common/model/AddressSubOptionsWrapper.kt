/*
 * Holds only the type tag, which is read before the concrete sub-option class is chosen.
 */
package com.cyvivex.ordering.common.model

internal data class AddressSubOptionsWrapper(
    val type: AddressSubOptionsType
)
