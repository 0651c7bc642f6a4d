/*
 * Adds group awareness to the base recycler adapter. Each bind also refreshes the item's padding.
 * The adapter can tell whether a position opens or closes a run of consecutive items with equal
 * group ids, either in the current list or in an earlier list that is passed in. Groups are found
 * only by comparing neighbouring ids, so equal ids that are not adjacent form separate groups.
 */
package com.cyvivex.core.adapter;

import com.cyvivex.core.fragment.BaseFragment;

import java.util.List;

/**
 * GroupRecyclerAdapter
 */

public class GroupRecyclerAdapter<I extends GroupRecyclerItem> extends RecyclerAdapter<I> {

    public GroupRecyclerAdapter(BaseFragment fragment, List<I> items) {
        super(fragment, items);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        I item = getItem(position);
        item.refreshPadding();
    }

    /** True if the item is first in its group. */
    public boolean isFirstItemInGroup(int position) {
        return startsGroup(position, recyclerItems);
    }

    private boolean startsGroup(int position, List<I> items) {
        return position == 0 ||
            getItem(position, items).getGroupId() != getItem(position - 1, items).getGroupId();
    }

    /** True if the item is last in its group. */
    public boolean isLastItemInGroup(int position) {
        return endsGroup(position, recyclerItems);
    }

    private boolean endsGroup(int position, List<I> items) {
        // Example: group ids [1, 1, 2] give true at position 1, because position 2 starts a new
        // group. They also give true at position 2, because it is the last index.
        return position == getItemCount(items) - 1 || startsGroup(position + 1, items);
    }

    /** True if the decoration changed for the given items and index. */
    public boolean hasGroupDecorationChanged(List<I> oldItems, int index, int position) {
        // Compares the current list at position with the old list at index, so a caller can tell
        // whether an item's first or last status moved between the two lists.
        return isFirstItemInGroup(position) != startsGroup(index, oldItems) ||
               isLastItemInGroup(position) != endsGroup(index, oldItems);
    }
    
    int getBackgroundColorAt(int position) {
        return getItem(position).getBackgroundColor();
    }
}
