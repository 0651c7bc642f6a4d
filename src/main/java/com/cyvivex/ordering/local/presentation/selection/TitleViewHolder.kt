package com.cyvivex.ordering.local.presentation.selection

import android.view.View
import com.cyvivex.core.adapter.GroupRecyclerViewHolder

/**
 * Holds contents of the title separator.
 */
class TitleViewHolder(itemView: View) : GroupRecyclerViewHolder(itemView)
