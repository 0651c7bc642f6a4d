/*
 * Shows the shop list's empty state (out of range, only the other distribution type available, or
 * no shops matching the filter) and hides it when shops exist. Three LiveData observers (address
 * and filter from the activity-scoped FilterViewModel, plus the selected group from GroupManager)
 * each update local state and call scheduleRefresh. That runs the single request only once the
 * view model has a current location. doApiCall builds shop metadata from the current filter, group
 * URL tags and location. processAPIResult then chooses the view for its state and reports to a
 * parent fragment that implements EmptyStateListener. Observers are added in onCreateContentView
 * and removed in onDestroyView, along with the view references.
 */
package com.cyvivex.ordering.client.fragment

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.core.util.UrlParam
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.manager.GroupManager
import com.cyvivex.ordering.client.model.Group
import com.cyvivex.ordering.client.model.ShopListMetadata
import com.cyvivex.ordering.client.model.ShopListOption
import com.cyvivex.ordering.client.presentation.home.ComponentData
import com.cyvivex.ordering.client.presentation.home.FragmentComponent
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.client.util.Util
import com.cyvivex.ordering.client.viewmodel.FilterViewModel
import com.cyvivex.ordering.common.model.DistributionType
import com.cyvivex.ordering.common.model.Filters
import com.cyvivex.ordering.common.model.Location
import com.cyvivex.ordering.common.model.ShopFilter

class HomeEmptyStateFragment : OrderingSingleRequestFragment<Void, ShopListMetadata>(), FragmentComponent {

    private var filterViewModel: FilterViewModel? = null
    private var shopFilter: ShopFilter? = null
    /**
     * Set only by cityAddressObserver and passed to the group's URL params in doApiCall; it stays
     * null until the first address without an exception arrives.
     */
    private var location: Location? = null
    private var group: Group? = null
    /**
     * Set when the out-of-range button is pressed and cleared on every loaded result, so the "area
     * requested" text lasts only until the next refresh.
     */
    private var areaRequested: Boolean = false

    private val cityAddressObserver: Observer<FilterViewModel.CityAddressDataWrapper> = object : Observer<FilterViewModel.CityAddressDataWrapper> {
        // Wrappers that are null or carry an exception are ignored. The location comes from the
        // view model's currentLocation, not the wrapper, and a null location triggers no refresh.
        override fun onChanged(wrapper: FilterViewModel.CityAddressDataWrapper?) {
            if (wrapper != null && wrapper.exception == null) {
                filterViewModel?.run {
                    currentLocation?.let {
                        location = it
                        scheduleRefresh()
                    }
                }
            }
        }
    }

    private val filterObserver: Observer<ShopFilter> = object: Observer<ShopFilter>{
        override fun onChanged(newFilter: ShopFilter?) {
            // Only a change that Filters.isCheckedChanged reports updates shopFilter and
            // refreshes; otherwise the stored filter is kept. doApiCall reads the view model's
            // filter directly, not this field.
            if (Filters.isCheckedChanged(newFilter, shopFilter)) {
                shopFilter = newFilter
                scheduleRefresh()
            }
        }
    }

    private val groupObserver: Observer<Group> = object : Observer<Group> {
        override fun onChanged(newGroup: Group?) {
            newGroup?.let {
                // The selected address is compared too, so a group that compares equal but has a
                // different selected address still refreshes. A null group is ignored.
                if (!Util.nullableEquals(group, it)
                        || !Util.nullableEquals(group?.getSelectedAddress(), it.getSelectedAddress())) {
                    group = it
                    scheduleRefresh()
                }
            }
        }
    }

    private var emptyStateIcon: ImageView? = null
    private var emptyStateTitle: ImageView? = null
    private var emptyStateText: TextView? = null
    private var emptyStateButton: Button? = null
    private var noShopsFilteredText: TextView? = null
    private var noShopsAvailableLayout: View? = null

    private fun getEmptyStateListener(): EmptyStateListener? {
        // Null when the fragment is not nested or its parent does not implement the listener;
        // every report is then skipped.
        return parentFragment as? EmptyStateListener
    }

    private fun scheduleRefresh() {
        // Refreshes are dropped until a location exists. Earlier changes are not lost, because the
        // request reads current values whenever it does run.
        filterViewModel?.run {
            if (currentLocation != null) {
                refreshFragmentData()
            }
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fe_layout_shop_list_empty_state, container, false)
        // Scoped to the activity, so filter and address come from the same view model instance as
        // other fragments of that activity. The cast throws if the fragment is not attached to a
        // FragmentActivity.
        filterViewModel = ViewModelProviders.of(activity as FragmentActivity).get(FilterViewModel::class.java).also {
            // LiveData delivers its current value to a new active observer, so a refresh can start
            // as soon as the fragment starts without any further change.
            it.currentAddress.observe(this, cityAddressObserver)
            it.currentFilter.observe(this, filterObserver)

        }
        // The fragment, not its view, is the lifecycle owner, so these observers outlive the view;
        // onDestroyView removes them explicitly.
        GroupManager.getInstance().selectedGroupLiveData.observe(this, groupObserver)
        emptyStateIcon = view.findViewById(R.id.fe_empty_state_icon)
        emptyStateTitle = view.findViewById(R.id.fe_empty_state_title)
        emptyStateText = view.findViewById(R.id.fe_empty_state_text)
        emptyStateButton = view.findViewById(R.id.fe_empty_state_button)
        noShopsFilteredText = view.findViewById(R.id.fe_no_shops_filtered_layout)
        noShopsAvailableLayout = view.findViewById<ScrollView>(R.id.fe_no_shops_available_layout)
        return view
    }

    override fun onDestroyView() {
        filterViewModel?.run {
            currentAddress.removeObserver(cityAddressObserver)
            currentFilter.removeObserver(filterObserver)
        }
        GroupManager.getInstance().selectedGroupLiveData.removeObserver(groupObserver)

        // Views are cleared so this fragment holds no destroyed view hierarchy; all later view
        // access uses safe calls.
        emptyStateTitle = null
        emptyStateIcon = null
        emptyStateText = null
        emptyStateButton = null
        noShopsFilteredText = null
        noShopsAvailableLayout = null
        super.onDestroyView()
    }

    override fun getAPIParameters(): Array<Void>? {
        return null
    }

    override fun doApiCall(orderer: Orderer, params: Array<out Void>?, task: AsyncTask<*, *, *>?, requestCode: Int): ShopListMetadata? {
        val filter = filterViewModel?.currentFilter?.value
        val address = filterViewModel?.groupAddress
        // Tags come from GroupManager's current selected group rather than the observed group
        // field. Wrapping them in a HashSet removes duplicates.
        val tags: Set<UrlParam> = HashSet(GroupManager.getInstance().selectedGroup.getUrlParams(location, address))
        val shopListGroups = orderer.fetchShopGroups(filter, tags, 0, 1, ShopListOption.ALL)

        return ShopListMetadata.generate(orderer, shopListGroups, filter, tags, 0)
    }

    /**
     * Returns true, which the base class checks when its service connects; requests here are
     * driven by the observers through scheduleRefresh.
     */
    override fun skipApiCallOnServiceConnected(): Boolean {
        return true
    }

    override fun processAPIResult(metadata: ShopListMetadata?, requestCode: Int){
        onMetadataLoaded(metadata)
        // The listener gets true for every state other than SHOPS_AVAILABLE, including null
        // metadata: null?.state is null, which differs from SHOPS_AVAILABLE.
        getEmptyStateListener()?.onEmptyStateRefreshed(metadata?.state != ShopListMetadata.State.SHOPS_AVAILABLE)
    }

    private fun onMetadataLoaded(metadata: ShopListMetadata?) {
        areaRequested = false
        showStateForMetadata(metadata)
    }

    /**
     * Each read returns a new, empty MutableLiveData, so nothing posted to one instance reaches
     * observers of another.
     */
    override val componentItems: MutableLiveData<ComponentData> get() {
        return MutableLiveData<ComponentData>()
    }

    private fun showStateForMetadata(metadata: ShopListMetadata?) {
        // Null metadata or a null state hides every empty view; the distribution button uses this
        // by passing null.
        if (metadata?.state != null) {
            when (metadata.state) {
                ShopListMetadata.State.LOCATION_NOT_SERVED -> showOutOfRange(metadata)
                ShopListMetadata.State.ALTERNATE_DISTRIBUTION_AVAILABLE -> showDistributionOnly(metadata)
                ShopListMetadata.State.NO_SHOPS_FILTER_APPLIED -> showNoFilterResult(metadata)
                ShopListMetadata.State.SHOPS_AVAILABLE -> hideEmptyViews()
            }
            return
        }
        hideEmptyViews()
    }

    private fun showOutOfRange(metadata: ShopListMetadata?) {
        noShopsAvailableLayout?.visibility = View.VISIBLE
        noShopsFilteredText?.visibility = View.GONE
        // When areaRequested is true the button is hidden, so this branch can only be left by a
        // new result, which resets the flag.
        if (areaRequested) {
            // show area requested text
            emptyStateIcon?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fe_empty_state_area_requested_icon))
            emptyStateTitle?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fe_empty_state_area_requested_text))
            emptyStateText?.text = resources.getString(R.string.fe_label_shop_list_empty_state_area_requested_text)
            emptyStateButton?.visibility = View.GONE // hide button
        } else {
            // show default text
            emptyStateIcon?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fe_empty_state_out_of_range_icon))
            emptyStateTitle?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fe_empty_state_out_of_range_text))
            emptyStateText?.text = resources.getString(R.string.fe_label_shop_list_empty_state_out_of_range_text)
            // show button
            emptyStateButton?.visibility = View.VISIBLE
            emptyStateButton?.text = resources.getString(R.string.fe_label_shop_list_empty_state_out_of_range_button,
                    FansOrdering.getApplicationSettings().getAppName(context))
            // The click re-renders with the same metadata and areaRequested now true, switching to
            // the "requested" variant before the parent is told.
            emptyStateButton?.setOnClickListener {
                areaRequested = true
                showStateForMetadata(metadata) // refresh view to show new text
                getEmptyStateListener()?.onAreaRequested() // report button press
            }
        }
    }

    /**
     * Only visibility changes; icons and text stay as they were, since every show method sets them
     * again.
     */
    private fun hideEmptyViews() {
        noShopsAvailableLayout?.visibility = View.GONE
        noShopsFilteredText?.visibility = View.GONE
        emptyStateButton?.visibility = View.GONE
    }

    private fun showDistributionOnly(metadata: ShopListMetadata) {
        noShopsAvailableLayout?.visibility = View.VISIBLE
        noShopsFilteredText?.visibility = View.GONE
        emptyStateButton?.visibility = View.VISIBLE
        emptyStateButton?.setOnClickListener {
            showStateForMetadata(null) // hide the empty state views
            // Suggests the opposite of the current type: DELIVERY gives PICK_UP, and any other
            // type gives DELIVERY.
            getEmptyStateListener()?.onDistributionTypeChanged(
                    if (metadata.distributionType == DistributionType.DELIVERY)
                        DistributionType.PICK_UP else DistributionType.DELIVERY)
        }
        if (metadata.distributionType == DistributionType.DELIVERY) {
            // no shops for 'delivery' & suggest pickup only
            emptyStateIcon?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fe_empty_state_pickup_only_icon))
            emptyStateTitle?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fe_empty_state_pickup_only_text))
            emptyStateText?.text = resources.getString(R.string.fe_label_shop_list_empty_state_pickup_only_text)
            emptyStateButton?.text = resources.getString(R.string.fe_label_shop_list_empty_state_pickup_only_button)
        } else {
            // no shops for 'pick-up' & suggest delivery only
            emptyStateIcon?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fe_empty_state_delivery_only_icon))
            emptyStateTitle?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fe_empty_state_delivery_only_text))
            emptyStateText?.text = resources.getString(R.string.fe_label_shop_list_empty_state_delivery_only_text)
            emptyStateButton?.text = resources.getString(R.string.fe_label_shop_list_empty_state_delivery_only_button)
        }
    }

    private fun showNoFilterResult(metadata: ShopListMetadata) {
        noShopsAvailableLayout?.visibility = View.GONE
        noShopsFilteredText?.visibility = View.VISIBLE
        emptyStateButton?.visibility = View.GONE
        // The distribution type's display string resource is resolved and inserted into the
        // message.
        noShopsFilteredText?.text = resources.getString(R.string.fe_label_no_filter_result_message,
                resources.getString(metadata.distributionType.displayString))

    }

    interface EmptyStateListener {
        /**
         * stateError is true when the refresh produced no available shops or no metadata.
         */
        fun onEmptyStateRefreshed(stateError: Boolean)

        fun onAreaRequested()

        fun onDistributionTypeChanged(distributionType: DistributionType)
    }

}
