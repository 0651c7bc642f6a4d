/*
 * Binds SimpleGroupRecyclerItem rows to the list owned by a SelectGeolocatedAddressFragment,
 * adding nothing to GroupRecyclerAdapter.
 */
package com.cyvivex.ordering.local.presentation.selection

import com.cyvivex.core.adapter.GroupRecyclerAdapter
import com.cyvivex.core.adapter.SimpleGroupRecyclerItem

class AddressAdapter(fragment: SelectGeolocatedAddressFragment<*>,
                     items: List<SimpleGroupRecyclerItem<*>> = emptyList())
    : GroupRecyclerAdapter<SimpleGroupRecyclerItem<*>>(fragment, items)
