/*
 * Lets the user pick a hospital address and then a location within it. Selecting an address looks
 * up that address's descriptor in the current selector zone. If the descriptor offers Choices, a
 * bottom sheet lists them, and the location picked there is saved as the delivery address before
 * finishing.
 */
package com.cyvivex.ordering.local.presentation.hospital

import com.cyvivex.ordering.common.model.AddressSubOptions
import com.cyvivex.ordering.common.model.HospitalAddress
import com.cyvivex.ordering.local.presentation.selection.ChangeGeolocatedAddressFragment
import com.cyvivex.ordering.local.presentation.selection.SelectGeolocatedAddressFragment

@Suppress("UNUSED")
class ChangeHospitalAddressFragment : ChangeGeolocatedAddressFragment<HospitalAddress>() {

    override fun onAddressSelected(address: HospitalAddress) {
        // With no selector zone, the selection is ignored.
        val zone = deliveryInformation.getSelectorZone() ?: return
        // Matches by equality and takes the first descriptor for that address.
        val descriptor = zone.addressOptions?.firstOrNull { it.address == address }
        // A missing descriptor or any suboption other than Choices leaves the screen unchanged.
        when (val suboption = descriptor?.suboptions) {
            is AddressSubOptions.Choices -> {
                val locations = suboption.options
                    ?.toTypedArray()
                    ?: emptyArray()
                // Null options become an empty list and null entries are dropped before the sheet
                // is opened.
                HospitalLocationBottomSheet.open(this, ArrayList(locations.filterNotNull()), address, isLineTwoRequired)
            }
            else -> return
        }
    }

    override val selectAddressFragment: SelectGeolocatedAddressFragment<*> get() {
        return SelectHospitalAddressFragment()
    }

    fun onLocationSelected(hospitalAddress: HospitalAddress) {
        setDeliveryAddressAndFinish(hospitalAddress)
    }

    fun onLocationDialogCancelled() {
        // Cancelling closes the activity only when the fragment is not in select-address mode.
        if (!isSelectAddressMode)
            activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
