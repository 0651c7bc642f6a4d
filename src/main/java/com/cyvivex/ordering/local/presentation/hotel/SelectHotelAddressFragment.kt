/*
 * Supplies the hotel-specific parts of the generic geolocated address picker. These are a layout
 * whose toolbar back arrow finishes the hosting activity, the recycler and filter views found by
 * id in the content view, and the header text for the list of other addresses.
 */
package com.cyvivex.ordering.local.presentation.hotel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

import com.cyvivex.core.view.GroupRecyclerView
import com.cyvivex.ordering.common.model.HotelAddress
import com.cyvivex.ordering.local.R
import com.cyvivex.ordering.local.presentation.selection.SelectGeolocatedAddressFragment

class SelectHotelAddressFragment :
    SelectGeolocatedAddressFragment<HotelAddress>() {

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fe_fragment_select_hotel_address, container, false)
        val toolbar = root.findViewById<Toolbar>(R.id.fe_toolbar)!!
        toolbar.setNavigationOnClickListener {
            // Finishes the whole hosting activity rather than stepping back within it.
            activity?.finish()
        }
        toolbar.setTitle(R.string.fe_label_hotel_selection_title)
        return root
    }

    /**
     * Looked up by id on every access, not cached. The !! throws if the layout has no such view.
     */
    override val recyclerView: GroupRecyclerView<*> get() {
        return contentView.findViewById<GroupRecyclerView<*>>(R.id.fe_recycler_view)!!
    }

    override val searchView: EditText get() {
        return contentView.findViewById<EditText>(R.id.fe_filter_view)!!
    }

    @StringRes
    override val allAddressHeader: Int = R.string.fe_label_hotel_selection_header_others

}
