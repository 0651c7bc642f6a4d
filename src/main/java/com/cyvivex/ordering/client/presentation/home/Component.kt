/*
 * Contract for a home-screen unit that publishes recycler items as live data and attaches to a
 * host fragment.
 */
package com.cyvivex.ordering.client.presentation.home

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.cyvivex.core.fragment.BaseFragment

interface Component {
    /**
     * Default is the runtime class name's hash, so instances of one class share an id.
     */
    val componentId: Int
        get() = javaClass.name.hashCode()

    val componentItems: MutableLiveData<ComponentData>

    fun init(fragment: BaseFragment, arguments: Bundle): Component

    fun init(fragment: BaseFragment, arguments: Bundle, index: Int = 0): Component

    fun onRefresh() {}
}
