/*
 * Contract for one address component that builds its own input view inside an address selection
 * fragment, gives a label and a hint, reads its value out of an Address, and releases its view
 * when onDestroyView is called.
 */
package com.cyvivex.ordering.client.presentation.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyvivex.ordering.client.fragment.ComponentAddressSelectionFragment
import com.cyvivex.ordering.client.spi.ClientOrderingException
import com.cyvivex.ordering.common.model.Address

interface AddressComponent {

    val component: String

    val label: String?

    val hint: String

    @Throws(ClientOrderingException::class)
    fun onCreateContentView(
            fragment: ComponentAddressSelectionFragment<*>,
            inflater: LayoutInflater,
            containerView: ViewGroup?,
            attachToRoot: Boolean,
            removeItemImageResId: Int
    ): View

    fun getAddressField(model: Address): String?

    fun onDestroyView()
}
