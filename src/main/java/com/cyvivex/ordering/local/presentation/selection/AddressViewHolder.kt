/*
 * A plain view holder for address rows that holds the inflated item view.
 */
package com.cyvivex.ordering.local.presentation.selection

import android.view.View
import com.cyvivex.core.adapter.GroupRecyclerViewHolder

class AddressViewHolder(itemView: View) : GroupRecyclerViewHolder(itemView)
