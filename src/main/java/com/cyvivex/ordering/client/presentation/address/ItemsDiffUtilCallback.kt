/*
 * Compares two string lists by plain equality so that DiffUtil can work out the inserts and
 * removals between the previous filter result and the current one.
 */
package com.cyvivex.ordering.client.presentation.address

import androidx.recyclerview.widget.DiffUtil

class ItemsDiffUtilCallback(
        private val oldList: List<String>,
        private val newList: List<String>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
            = oldList[oldItemPosition] == newList[newItemPosition]

    override fun getOldListSize(): Int
            = oldList.size

    override fun getNewListSize(): Int
            = newList.size

    /**
     * Items match only when their strings are equal, so a matched pair has nothing else left to
     * compare.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
            = true
}
