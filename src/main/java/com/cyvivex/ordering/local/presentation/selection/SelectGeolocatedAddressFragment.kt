/*
 * Shows a searchable list of addresses and forwards a tapped address to the parent
 * ChangeGeolocatedAddressFragment. The view model is built from the DeliveryInformation argument
 * and from the header resource the subclass supplies. It owns the item list, the search and the
 * click stream. The list is observed only after location acquisition ends, whether it succeeds,
 * fails or needs a permission rationale. Each new list is diffed against the adapter's current
 * items, and subscriptions and observers are dropped in onDestroyView.
 */
package com.cyvivex.ordering.local.presentation.selection

import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvivex.core.adapter.CardItemDecoration
import com.cyvivex.core.adapter.SimpleGroupRecyclerItem
import com.cyvivex.core.view.GroupRecyclerView
import com.cyvivex.ordering.client.fragment.LocationAwareFragment
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.client.util.ListUpdateCallback
import com.cyvivex.ordering.common.model.DeliveryInformation
import com.cyvivex.ordering.common.model.ExtendedCityAddress
import com.cyvivex.ordering.local.R
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo

abstract class SelectGeolocatedAddressFragment<T : ExtendedCityAddress> : LocationAwareFragment<Void, Void, Void, Void>() {

    /**
     * Set in onCreate; every later lifecycle method depends on it.
     */
    private lateinit var viewModel: SelectGeolocatedAddressViewModel

    private val disposables = CompositeDisposable()

    /**
     * The running search, which is disposed and replaced on each text change.
     */
    private var searchDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the arguments or the extra are missing, a default-constructed DeliveryInformation is
        // used.
        val info = arguments?.getParcelable<DeliveryInformation>("com.cyvivex.ordering.DELIVERY_INFORMATION")
            ?: DeliveryInformation()

        // The view model is scoped to this fragment. The factory runs only when no view model
        // exists yet, so a retained instance keeps the info it was first built with.
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(info, allAddressHeader)
        ).get(SelectGeolocatedAddressViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.apply {
            addItemDecoration(
                CardItemDecoration(
                    context,
                    resources.getDimensionPixelOffset(R.dimen.fe_divider_line_size),
                    resources.getDimensionPixelOffset(R.dimen.fe_space_mini),
                    resources.getDimensionPixelOffset(R.dimen.fe_space_regular)
                )
            )
            layoutManager = LinearLayoutManager(this.context)
            // The adapter starts empty, and items arrive only once observeRecyclerItems runs.
            setAdapter(AddressAdapter(this@SelectGeolocatedAddressFragment))
        }

        // If the parent is not a ChangeGeolocatedAddressFragment, the as? cast yields null and the
        // click is dropped. The address is cast to T without a check.
        viewModel.clickEvents
            .subscribe { address -> (parentFragment as? ChangeGeolocatedAddressFragment<T>)?.onAddressSelected(address as T) }
            .addTo(disposables)

        // Each text change cancels the previous search and starts a new one. Results arrive
        // through recyclerItems, not through this subscription.
        RxTextView.textChanges(searchView).subscribe {
            searchDisposable?.dispose()
            searchDisposable = viewModel.search(it.toString()).subscribe()
        }.addTo(disposables)
    }

    abstract val allAddressHeader: Int

    abstract val recyclerView: GroupRecyclerView<*>

    abstract val searchView: EditText

    /**
     * Loading is shown before acquisition starts, and each of the three outcome callbacks below
     * clears it.
     */
    override fun startLocationAcquisition() {
        setLoading(true)
        super.startLocationAcquisition()
    }

    /**
     * Without a location, the list is still observed, so the user can search and pick an address.
     */
    override fun onLocationAcquisitionFailed() {
        setLoading(false)

        observeRecyclerItems()
    }

    override fun showRequestPermissionRationale() {
        setLoading(false)

        observeRecyclerItems()
    }

    override fun onLocationAcquired(location: Location) {
        setLoading(false)

        // The location is set before observing. The list sorted by it is posted, so it follows
        // the list observed first.
        viewModel.setLocation(location)

        observeRecyclerItems()
    }

    /**
     * The local name recyclerView here is the adapter, while this.recyclerView below is the view.
     * If the adapter is not an AddressAdapter, the method returns without observing.
     */
    private fun observeRecyclerItems() {
        val recyclerView = (recyclerView.adapter as? AddressAdapter) ?: return
        viewModel.recyclerItems
            .observe(this, Observer {
                if (it != null) {
                    val listUpdateCallback = ListUpdateCallback(recyclerView)
                    // The diff must be computed against the adapter's old items before setItems
                    // replaces them. Updates are dispatched afterwards, so the notifications match
                    // the new list.
                    val result = DiffUtil.calculateDiff(ItemDiffUtilCallback(recyclerView.items, it))
                    recyclerView.setItems(it, false)
                    result.dispatchUpdatesTo(listUpdateCallback)

                    if (listUpdateCallback.scrollToTop) {
                        this.recyclerView.scrollToPosition(0)
                    }
                }
            })
    }

    override fun onDestroyView() {
        // clear keeps the composite usable, so onViewCreated can add new subscriptions if the view
        // is recreated.
        disposables.clear()
        // The observers were registered with the fragment as owner, so they are removed here along
        // with the view.
        viewModel.recyclerItems.removeObservers(this)
        super.onDestroyView()
    }

    /**
     * Matches rows by item equality, which for an AddressItem means the same location. Contents
     * differ only when two AddressItems have different distances. For example, the same location
     * going from 120f to 80f counts as a change and rebinds the row, while any other pair counts
     * as unchanged.
     */
    class ItemDiffUtilCallback(
        private val oldItems: List<SimpleGroupRecyclerItem<*>>,
        private val newItems: List<SimpleGroupRecyclerItem<*>>
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldItems[oldItemPosition] == newItems[newItemPosition]

        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldItems[oldItemPosition]
            val new = newItems[newItemPosition]
            if (old is AddressItem && new is AddressItem) {
                return old.distance == new.distance
            }
            return true
        }
    }

    /**
     * No API call is made; the inherited request steps all return null or do nothing.
     */
    override fun doApiCall(
        apiProvider: Orderer, apiParameters: Array<out Void>?, asyncTask: AsyncTask<*, *, *>?, tries: Int
    ): Void? {
        return null
    }

    override fun getAPIParameters(): Array<out Void>? {
        return null
    }

    override fun doSubmitData(orderer: Orderer?, apiParameters: Array<out Void>?, tries: Int): Void? {
        return null
    }

    override fun processAPIResult(response: Void?, tries: Int) {
    }
}
