/*
 * Holds the full item list and two filtered lists. search writes the matches into filteredItems,
 * and onFilteredItemsConsumed copies them into oldFilteredItems once the caller has diffed the
 * two.
 */
package com.cyvivex.ordering.client.presentation.address

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.cyvivex.core.util.replaceContents

import io.reactivex.Completable

class RestrictedComponentViewModel(
        application: Application,
        private val fullItemList: List<String>
) : AndroidViewModel(application) {
    val filteredItems: MutableList<String> = mutableListOf()
    val oldFilteredItems: MutableList<String> = mutableListOf()


    /**
     * Filtering runs only when the Completable is subscribed, on the subscriber's thread. Matching
     * is a case-insensitive substring test, so "" matches every item.
     */
    fun search(query:String): Completable = Completable.create{
        filteredItems.replaceContents(fullItemList.filter{ it.contains(query, ignoreCase = true) })

        it.onComplete()
    }

    fun onFilteredItemsConsumed(): Unit{ oldFilteredItems.replaceContents(filteredItems) }
}
