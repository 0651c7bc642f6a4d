/*
 * Hosts geolocated address selection and returns the chosen address to the caller. When the view
 * is created, it either embeds the subclass's select-address fragment as a child, or hands an
 * existing delivery address straight to onAddressSelected. The second path applies in cart
 * force-change mode. The inherited API steps are empty, so this screen makes no requests.
 * Subclasses supply the child fragment and handle the selection, and the return intent carries the
 * address plus a manually-found flag.
 */
package com.cyvivex.ordering.local.presentation.selection

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvivex.ordering.client.fragment.ChangeAddressFragment
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.common.model.ExtendedCityAddress
import com.cyvivex.ordering.local.R

abstract class ChangeGeolocatedAddressFragment<X : ExtendedCityAddress> :
    ChangeAddressFragment<Void, Void, Void, Void, X>() {

    override fun getVipFrameId(): Int {
        return 0
    }

    /**
     * Each of the inherited request steps below returns null or does nothing.
     */
    override fun getAPIParameters(): Array<out Void>? {
        return null
    }

    override fun doApiCall(
        apiProvider: Orderer, apiParameters: Array<out Void>?, asyncTask: AsyncTask<*, *, *>?, tries: Int
    ): Void? {
        return null
    }

    override fun doSubmitData(apiProvider: Orderer, apiParameters: Array<out Void>?, tries: Int): Void? {
        return null
    }

    override fun processAPIResult(response: Void?, tries: Int) {
    }

    override fun onCreateContentView(
        inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fe_fragment_change_geolocated_address, container, false)
        // For example, force-change mode with a saved address makes this false, so no list is
        // shown and the address is used directly.
        if (isSelectAddressMode) {
            selectAddressFragment.apply {
                // The child reads its DELIVERY_INFORMATION extra from these shared arguments in
                // its onCreate.
                arguments = this@ChangeGeolocatedAddressFragment.arguments
                this@ChangeGeolocatedAddressFragment.addChildFragment(R.id.fe_fragment_select_geolocated_address, this, false)
            }
        } else {
            getDeliveryAddress()?.let {
                onAddressSelected(it)
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract val selectAddressFragment: SelectGeolocatedAddressFragment<*>

    /**
     * True unless the screen is in cart force-change mode with a delivery address already set.
     */
    protected val isSelectAddressMode get() = !isCartForceChangeMode || getDeliveryAddress() == null

    protected val isLineTwoRequired get() = !isFindLocationMode

    abstract fun onAddressSelected(address: X)

    /**
     * Adds the manual flag and the address to the intent that the superclass builds.
     */
    override fun createReturnIntent(address: X?): Intent {
        return super.createReturnIntent(address).apply {
            putExtra("manually-found", true)
            putExtra("address", address as Parcelable)
        }
    }
}
