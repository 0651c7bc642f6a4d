package com.cyvivex.ordering.local.presentation.hotel

import com.cyvivex.ordering.common.model.HotelAddress
import com.cyvivex.ordering.local.presentation.selection.ChangeGeolocatedAddressFragment
import com.cyvivex.ordering.local.presentation.selection.SelectGeolocatedAddressFragment

/**
 * Override so that when an address is selected, we ask for the room number, and only after that
 * they have entered the address do we finish the activity.
 */
class ChangeHotelAddressFragment :
    ChangeGeolocatedAddressFragment<HotelAddress>() {

    override val selectAddressFragment: SelectGeolocatedAddressFragment<*>
        get() = SelectHotelAddressFragment()

    override fun onAddressSelected(address: HotelAddress) {
        // Picking the current delivery address again keeps its room number; any other hotel starts
        // empty.
        val prepopulatedRoomNumber: String =
            // If the user click on the same address as the existing delivery address, then prepopulate the room number.
            if (address == deliveryAddress) {
                deliveryAddress?.addressTwo ?: ""
            } else {
                ""
            }
        // Opens at most one sheet; Continue and Later report back through onRoomNumberEntered and
        // a cancel through onRoomNumberDialogCancelled.
        HotelRoomNumberBottomSheet.open(
            this,
            address,
            prepopulatedRoomNumber,
            isLineTwoRequired
        )
    }

    fun onRoomNumberEntered(hotelAddress: HotelAddress) {
        setDeliveryAddressAndFinish(hotelAddress)
    }

    fun onRoomNumberDialogCancelled() {
        // In select-address mode the list stays open for another pick; otherwise cancelling closes
        // the activity.
        if (!isSelectAddressMode) {
            activity?.finish()
        }
    }
}
