/*
 * Adapts the generic geolocated address selection screen to HospitalAddress. It supplies the
 * screen's layout, the header string resource used for the all-addresses group, and lookups for
 * its recycler and filter views.
 */
package com.cyvivex.ordering.local.presentation.hospital

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.cyvivex.core.view.GroupRecyclerView
import com.cyvivex.ordering.common.model.HospitalAddress
import com.cyvivex.ordering.local.R
import com.cyvivex.ordering.local.presentation.selection.SelectGeolocatedAddressFragment

class SelectHospitalAddressFragment : SelectGeolocatedAddressFragment<HospitalAddress>() {

    private val allAddressHeaderRes = R.string.fe_label_hospital_selection_header_others
    override val allAddressHeader get() = allAddressHeaderRes

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fe_fragment_select_hospital_address, container, false)
    }

    /**
     * These are getters, so each access runs findViewById again. contentView must contain the ids,
     * or the !! throws.
     */
    override val recyclerView get() = contentView.findViewById<GroupRecyclerView<*>>(R.id.fe_recycler_view)!!

    override val searchView: EditText get() = contentView.findViewById<EditText>(R.id.fe_filter_view)!!

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
