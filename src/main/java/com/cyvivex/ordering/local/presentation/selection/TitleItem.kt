/*
 * Draws a group heading row in the address list, with text from the given string resource, a
 * transparent background and small top and bottom padding.
 */
package com.cyvivex.ordering.local.presentation.selection

import android.widget.TextView
import androidx.annotation.StringRes
import com.cyvivex.core.adapter.SimpleGroupRecyclerItem
import com.cyvivex.ordering.local.R

class TitleItem(
    @StringRes private val titleResId: Int
) : SimpleGroupRecyclerItem<TitleViewHolder>(titleResId) {

    override fun getType() = R.layout.fe_layout_geolocated_address_title_item
    override fun getBackgroundColor() = android.R.color.transparent

    override fun getTopPadding() = resources.getDimensionPixelOffset(R.dimen.fe_space_small)
    override fun getBottomPadding() = resources.getDimensionPixelOffset(R.dimen.fe_space_small)

    override fun onBindViewHolder(holder: TitleViewHolder) {
        super.onBindViewHolder(holder)

        // The !! throws if the layout has no view with this id.
        val titleTextView = holder.itemView.findViewById<TextView>(R.id.fe_text_title)!!
        titleTextView.text = context.getString(titleResId)
    }

    /**
     * Equality and hash depend only on the string resource, so two titles with the same text
     * resource compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TitleItem

        if (titleResId != other.titleResId) return false

        return true
    }

    override fun hashCode(): Int = titleResId
}
