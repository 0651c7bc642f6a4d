/*
 * Exposes the recycler view that shows the component items.
 */
package com.cyvivex.ordering.client.presentation.home

import com.cyvivex.core.view.RecyclerView

interface ComponentHost {
    val recyclerView: RecyclerView<ComponentRecyclerItem<*>>
}
