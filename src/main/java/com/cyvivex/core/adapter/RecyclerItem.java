package com.cyvivex.core.adapter;

import android.view.ViewGroup;

import com.cyvivex.core.fragment.BaseFragment;

/**
 * RecyclerItem and its child RecyclerViewHolder are used together with the RecyclerAdapter
 * A RecyclerItem should implement these methods and create a RecyclerViewHolder
 * to provide the items shown in a RecyclerView.
 */

public interface RecyclerItem<H extends RecyclerViewHolder> {

    /**
     * Also serves as the RecyclerView view type. Holders for a type are created by the first item
     * in the list with that type.
     */
    int getType();

    int getSpanSize();

    H getViewHolder();

    boolean contentEquals(RecyclerItem recyclerItem);

    /**
     * Called only on that first item with a matching type.
     */
    H onCreateViewHolder(BaseFragment fragment, ViewGroup parent);

    void onBindViewHolder(H holder);

    /**
     * Binds the holder with a payload updater, e.g. for partial updates of the holder.
     */
    void onBindViewHolder(H holder, int position, RecyclerPayloadUpdater<RecyclerItem<H>, H> payloadUpdater);

    void onViewAttachedToWindow(H holder);

    void onViewDetachedFromWindow(H holder);
}
