/*
 * Base recycler item for components, zeroing all padding. A full-bleed item also drops side
 * margins and corner radius.
 */
package com.cyvivex.ordering.client.presentation.home

import android.content.Context
import com.cyvivex.core.adapter.SimpleGroupRecyclerItem

abstract class ComponentRecyclerItem<T : ComponentViewHolder>(groupId: Int, private var fullBleed: Boolean = false) : SimpleGroupRecyclerItem<T>(groupId) {
    override fun getDefaultPadding(): Int = 0

    override fun getTopPadding(): Int = 0

    override fun getBottomPadding(): Int = 0

    override fun getLeftMargin(): Int = if (fullBleed) 0 else super.getLeftMargin()

    override fun getRightMargin(): Int = if (fullBleed) 0 else super.getRightMargin()

    override fun getCornerRadius(context: Context): Int = if (fullBleed) 0 else super.getCornerRadius(context)

    /**
     * Both checks default to true, so a subclass that doesn't override them counts as the same,
     * unchanged item whenever classes match.
     */
    open fun isItemTheSameAs(other: ComponentRecyclerItem<*>): Boolean = true

    open fun areContentsTheSameAs(other: ComponentRecyclerItem<*>): Boolean = true
}
