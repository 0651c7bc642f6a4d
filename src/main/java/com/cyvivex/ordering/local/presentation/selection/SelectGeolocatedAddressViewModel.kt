/*
 * Builds the rows shown when picking a delivery address. Addresses are filtered by a
 * case-insensitive search text and turned into title and address rows, which are published through
 * LiveData. Until a location is set, every match sits under one title given by the constructor.
 * Once setLocation runs, the addresses are sorted by distance and split under a near-you title and
 * that other title. setLocation and search both rebuild under one lock and keep the last query.
 */
package com.cyvivex.ordering.local.presentation.selection

import android.location.Location
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvivex.core.BaseApplication
import com.cyvivex.core.adapter.SimpleGroupRecyclerItem
import com.cyvivex.ordering.client.util.Util
import com.cyvivex.ordering.common.model.DeliveryInformation
import com.cyvivex.ordering.common.model.ExtendedCityAddress
import com.cyvivex.ordering.local.R
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * View model for selecting a geolocated address.
 */
class SelectGeolocatedAddressViewModel(
    private val deliveryInformation: DeliveryInformation,
    @StringRes private val otherTitleResId: Int
) : ViewModel() {

    companion object {
        /**
         * Distance in metres at or below which an address counts as near; for example, 2500 goes
         * under the near-you title and 15000 under the other title.
         */
        const val DISTANCE_THRESHOLD_METRES = 10000
    }

    /**
     * Shared by every address row so a tap on any row reaches clickEvents; only subscribers
     * present at the time of the tap receive it.
     */
    private val clickSubject = PublishSubject.create<ExtendedCityAddress>()
    private var currentLocation: Location? = null
    /**
     * Keeps only ExtendedCityAddress entries; setLocation replaces it with a sorted copy, so later
     * rebuilds keep the distance order.
     */
    private var deliveryAddresses: List<ExtendedCityAddress>
    /**
     * Remembered so that a location update rebuilds with the filter the user last typed.
     */
    private var lastQuery = ""

    /**
     * List items to show to the user.
     */
    val recyclerItems = MutableLiveData<List<SimpleGroupRecyclerItem<*>>>()

    /**
     * Fires events when an address is selected.
     */
    val clickEvents: Observable<ExtendedCityAddress> = clickSubject

    init {
        deliveryAddresses = deliveryInformation.deliveryAddresses.filterIsInstance<ExtendedCityAddress>()
        // Uses setValue, so the view model has to be created on the main thread.
        recyclerItems.value = buildRecyclerItems()
    }

    private fun buildRecyclerItems(searchQuery: String = ""): List<SimpleGroupRecyclerItem<*>> {
        var isHeaderAdded = false
        var isTitleAdded = false
        // The local copy lets the smart cast to non-null hold inside the lambda below.
        val currentLocation = this.currentLocation

        // Matching ignores case on the one-line text, so "main" finds "12 Main St"; an empty query
        // keeps every address.
        return deliveryAddresses
            .filter { it.formatOneLineAddress(BaseApplication.getAppContext()).contains(searchQuery, true) }
            .flatMapTo(mutableListOf()) { address ->
                val list: MutableList<SimpleGroupRecyclerItem<*>> = mutableListOf()

                // Without a location, the other title is added once before the first row, and rows
                // carry no distance.
                if (currentLocation == null) {
                    // No location set, show as regular addresses
                    if (!isHeaderAdded) {
                        list.add(TitleItem(otherTitleResId))
                        isHeaderAdded = true
                    }

                    list.add(AddressItem(
                        address,
                        null,
                        clickSubject,
                        deliveryInformation.isAddressInRange(address)
                    ))

                } else {
                    val distance = currentLocation.distanceTo(Util.convertLocationModel(address.location))

                    // Each title is added at most once, before the first address in its group;
                    // after the ascending sort, near rows come before far ones, so the near-you
                    // title comes first.
                    if (!isTitleAdded && distance <= DISTANCE_THRESHOLD_METRES) {
                        list.add(TitleItem(R.string.fe_label_address_selection_header_near_you))
                        isTitleAdded = true
                    } else if (!isHeaderAdded && distance > DISTANCE_THRESHOLD_METRES) {
                        list.add(TitleItem(otherTitleResId))
                        isHeaderAdded = true
                    }

                    list.add(
                        AddressItem(
                            address,
                            distance,
                            clickSubject,
                            deliveryInformation.isAddressInRange(address)
                        )
                    )
                }

                list
            }
    }

    /**
     * Sets the geolocation to sort the addresses by.
     */
    fun setLocation(location: Location) {
        synchronized(this) {
            currentLocation = location
            // sortedBy places addresses without a location first, because null keys sort lowest.
            deliveryAddresses = deliveryAddresses.sortedBy { address ->
                address.location?.let { location.distanceTo(Util.convertLocationModel(it)) }
            }
            // postValue is used because this may be called off the main thread.
            recyclerItems.postValue(buildRecyclerItems(lastQuery))
        }
    }

    /**
     * Searches the addresses for the given search query.
     */
    fun search(query: String): Completable {
        // Inside this lambda, this still means the view model, so search and setLocation share one
        // lock and never interleave their rebuilds.
        return Completable.create {
            synchronized(this) {
                lastQuery = query
                recyclerItems.postValue(buildRecyclerItems(query))
            }
            // Completes only after the new list is posted; the work runs on the computation
            // scheduler once subscribed.
            it.onComplete()
        }.subscribeOn(Schedulers.computation())
    }
}
