/*
 * Holds the chosen city address as lifecycle-aware LiveData and turns a Places result into a
 * CityAddress by reverse geocoding the place's coordinates.
 */
package com.cyvivex.ordering.local.fragment

import android.app.Application
import android.os.Handler

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.cyvivex.ordering.common.model.CityAddress
import com.cyvivex.ordering.common.model.Location
import com.cyvivex.ordering.common.util.Util
import com.google.android.libraries.places.api.model.Place

import java.io.IOException

open class AutoCompleteViewModel(application: Application) : AndroidViewModel(application) {
    private val cityAddressLiveData = MutableLiveData<CityAddress>()

    fun setCityAddress(address: CityAddress?) {
        // postValue can be called from any thread. The value reaches observers later on the main
        // thread, and if several values are posted quickly, only the last is delivered.
        cityAddressLiveData.postValue(address)
    }

    @Throws(IOException::class)
    open fun getAddressForPlace(place: Place): CityAddress {
        return Util().reverseGeoCodeLocation(getApplication(), Location(place.latLng))
    }

    open fun createHandler(): Handler {
        return Handler()
    }

    /**
     * Observers receive updates only while their lifecycle owner is active.
     */
    fun observeCityAddress(lifecycleOwner: LifecycleOwner, observer: Observer<CityAddress>) {
        cityAddressLiveData.observe(lifecycleOwner, observer)
    }
}
