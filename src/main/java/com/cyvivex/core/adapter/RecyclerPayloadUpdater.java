package com.cyvivex.core.adapter;

/**
 * RecyclerPayloadUpdater
 * <p>
 * Updates the view holder with some arbitrary payload.
 */

public interface RecyclerPayloadUpdater<I extends RecyclerItem<H>, H extends RecyclerViewHolder> {

    /**
     * RecyclerAdapter passes it on to the item only when it is the first payload.
     */
    void update(I item, H holder);
}
