/*
 * Supplies DiffUtil callbacks comparing two snapshots of component recycler items. Both
 * comparisons run through one helper that settles equal items and mismatched classes first, then
 * defers to the old item's own check.
 */
package com.cyvivex.ordering.client.presentation.home

import androidx.recyclerview.widget.DiffUtil
import com.cyvivex.core.adapter.GroupRecyclerAdapter

class ComponentDiffUtil(val recyclerAdapter: GroupRecyclerAdapter<ComponentRecyclerItem<*>>, val oldList: List<ComponentRecyclerItem<*>>, val newList: List<ComponentRecyclerItem<*>>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = compareItems(oldItemPosition, newItemPosition) { oldItem: ComponentRecyclerItem<*>, newItem: ComponentRecyclerItem<*> -> oldItem.isItemTheSameAs(newItem) }

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            if (recyclerAdapter.hasGroupDecorationChanged(oldList, oldItemPosition, newItemPosition))
                false
            else
                compareItems(oldItemPosition, newItemPosition) { oldItem: ComponentRecyclerItem<*>, newItem: ComponentRecyclerItem<*> -> oldItem.areContentsTheSameAs(newItem) }

    private fun compareItems(oldItemPosition: Int, newItemPosition: Int, function: (oldItem:ComponentRecyclerItem<*>, newItem:ComponentRecyclerItem<*>) -> Boolean): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Equal items match at once and different runtime classes never match, so the item's own
        // check only ever sees same-class pairs.
        return when {
            oldItem == newItem -> true
            oldItem.javaClass != newItem.javaClass -> false
            else -> function(oldItem, newItem)
        }
    }
}
