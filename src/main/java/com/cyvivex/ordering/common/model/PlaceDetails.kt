/*
 * Wraps a Places API result, reading address parts by matching each component's type list against
 * Places type strings such as "route" or "postal_code". Each property takes the first matching
 * component's name, or an empty string when none matches.
 */
package com.cyvivex.ordering.common.model

import com.google.android.libraries.places.api.model.AddressComponent

data class PlaceDetails(
    val placeId: String,
    val addressComponents: List<AddressComponent>,
    val location: Location
) {
    fun getAddressComponentByType(type: String): String =
        addressComponents.firstOrNull { it.types.contains(type) }?.name ?: ""

    val streetNumber: String
        get() = getAddressComponentByType("street_number")

    val streetName: String
        get() = getAddressComponentByType("route")

    val locality: String
        get() = getAddressComponentByType("locality")

    val subLocality: String
        get() = getAddressComponentByType("sublocality")

    val administrativeAreaLevel1: String
        get() = getAddressComponentByType("administrative_area_level_1")

    /**
     * Uses shortName rather than name, so it yields the country's short form while countryName
     * gives the full name.
     */
    val countryCode: String
        get() = addressComponents.firstOrNull { it.types.contains("country") }?.shortName ?: ""

    val countryName: String
        get() = getAddressComponentByType("country")

    val postalCode: String
        get() = getAddressComponentByType("postal_code")
}
