package com.cyvivex.ordering.client.presentation.address

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Passes the application and the item list into the view model. create ignores modelClass and
 * always returns a RestrictedComponentViewModel cast to T.
 */
class RestrictedComponentViewModelFactory(
        val application:Application,
        private val itemList:List<String>
) : ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T  = RestrictedComponentViewModel(application, itemList) as T
}
