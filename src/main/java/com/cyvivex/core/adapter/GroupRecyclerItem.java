package com.cyvivex.core.adapter;

import android.content.Context;

/**
 * GroupRecyclerItem
 * <p/>
 * Defines an interface for group recycler items that have an attached GroupRecyclerViewHolder.
 */

public interface GroupRecyclerItem<H extends GroupRecyclerViewHolder> extends RecyclerItem<H> {

    /** Which group this item is part of. */
    int getGroupId();

    /**
     * Update the padding for this item.
     *
     * @see GroupRecyclerAdapter#onBindViewHolder(RecyclerViewHolder, int)
     */
    void refreshPadding();

    /** The corner radius for the item. */
    int getCornerRadius(Context context);

    /**
     * Read through GroupRecyclerAdapter.getBackgroundColorAt for the item at a given position.
     */
    int getBackgroundColor();
}
