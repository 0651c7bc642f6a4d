/*
 * An address selection screen for an airport gate that offers one restricted component and turns
 * its value into an AirportAddress. The component is built in onCreate from the base fragment's
 * deliveryInformation. If getAddressComponents or createAddressFromComponents runs before
 * onCreate, the lateinit field throws. The header image, title and message come from resources.
 */
package com.cyvivex.ordering.airport.fragment

import android.os.Bundle
import com.cyvivex.ordering.airport.R
import com.cyvivex.ordering.client.fragment.ComponentAddressSelectionFragment
import com.cyvivex.ordering.client.presentation.address.AddressComponent
import com.cyvivex.ordering.client.presentation.address.RestrictedAddressComponent
import com.cyvivex.ordering.common.model.Address
import com.cyvivex.ordering.common.model.AirportAddress

class GateSelectionFragment : ComponentAddressSelectionFragment<AirportAddress>() {

    private lateinit var gateComponent: RestrictedAddressComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gateComponent = object : RestrictedAddressComponent(deliveryInformation) {

            override val hint: String
                get() = getString(R.string.fe_label_airport_address_primary_hint)

            override fun getDialogHint(): String =
                getString(R.string.fe_label_airport_address_list_hint)

            override fun getDialogTitle(): String =
                getString(R.string.fe_label_airport_address_list_title)

            // For an airport address, the gate text is its other field, and any other kind of
            // address gives null.
            override fun getAddressField(address: Address): String? = (address as? AirportAddress)?.other

            // No label is returned, so only the hint describes the field.
            override val label: String?
                get() = null
        }
    }

    override fun getAddressComponents(): List<AddressComponent> = listOf(gateComponent)

    override fun createAddressFromComponents(): AirportAddress {
        return AirportAddress(gateComponent.component)
    }

    override fun getHeaderImage(): Int =
        R.drawable.fe_airport_gate_selector_header

    override fun getHeaderTitle(): String =
        getString(R.string.fe_label_select_gate_title)

    override fun getMessage(): String =
        getString(R.string.fe_label_select_gate_message)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
