/*
 * Passes the delivery information and the other-title resource into
 * SelectGeolocatedAddressViewModel, which has no no-argument constructor.
 */
package com.cyvivex.ordering.local.presentation.selection

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvivex.ordering.common.model.DeliveryInformation

/**
 * View Model Factory used to instantiate [SelectGeolocatedAddressViewModel].
 */
class ViewModelFactory(
    private val deliveryInformation: DeliveryInformation,
    @StringRes private val otherTitleResId: Int
) : ViewModelProvider.Factory {

    /**
     * Ignores modelClass and always builds SelectGeolocatedAddressViewModel; if another class is
     * requested, the unchecked cast fails where the result is used.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SelectGeolocatedAddressViewModel(deliveryInformation, otherTitleResId) as T
    }
}
