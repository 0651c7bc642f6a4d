/*
 * Shop list that gets its location from the change-address screen when the default group has
 * delivery addresses, and otherwise uses the parent's acquisition. Results for its own request
 * code are handled here, and others go to the parent. If that screen returns without success while
 * no location is known, the activity is finished.
 */
package com.cyvivex.ordering.client.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.cyvivex.ordering.client.manager.GroupManager
import com.cyvivex.ordering.client.model.Group
import com.cyvivex.ordering.common.model.Address

class LocationSelectorShopListFragment : ShopListHomeFragment() {

    override fun startLocationAcquisition() {
        // Does nothing unless resumed, so no screen is launched from a paused fragment.
        if (!isResumed) return

        // The check uses the default group, but startFindLocationActivity launches with the
        // selected group.
        val currentGroup = GroupManager.getInstance().defaultGroup
        if (currentGroup.hasDeliveryAddresses()) {
            startFindLocationActivity()
        } else {
            super.startLocationAcquisition()
        }
    }

    override fun startFindLocationActivity() {
        val group = GroupManager.getInstance().getSelectedGroup()
        val handler = group.deliveryInformation

        // Without delivery information nothing is launched and no result will arrive.
        handler?.let {
            val extras = Bundle()
            extras.putParcelable("com.cyvivex.ordering.client.GROUP", group)
            extras.putBoolean("com.cyvivex.ordering.FIND_LOCATION_MODE", true)
            // The extras carry the group and turn on find-location mode for the launched screen.
            it.startChangeAddressActivity(this, group.getSelectedAddress(), REQUEST_CODE_SELECT_LOCATION, extras)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == REQUEST_CODE_SELECT_LOCATION) {
            if (Activity.RESULT_OK == resultCode) {
                // We already have a location out of the location selector activity... Use it to get things going.
                if (data != null) {
                    val address = data.getParcelableExtra<Address>("com.cyvivex.ordering.PARAM_ADDRESS")
                    val group = data.getParcelableExtra<Group>("com.cyvivex.ordering.client.GROUP")
                    // The returned address is set on the returned group before group selection
                    // completes. onSearchLocationObtained still gets the data when no group came
                    // back.
                    if (group != null) {
                        group.selectedAddress = address
                        onGroupSelectionComplete(group)
                    }
                    onSearchLocationObtained(data)
                }
            } else {
                if (!hasLocation()) {
                    // Without a location there is nothing to show, so close the activity
                    activity?.finish()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val REQUEST_CODE_SELECT_LOCATION = 14305
    }
}
