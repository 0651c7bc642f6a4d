/*
 * Shared view holder type that every component recycler item binds to.
 */
package com.cyvivex.ordering.client.presentation.home

import android.view.View
import com.cyvivex.core.adapter.GroupRecyclerViewHolder

abstract class ComponentViewHolder(itemView: View) : GroupRecyclerViewHolder(itemView)
