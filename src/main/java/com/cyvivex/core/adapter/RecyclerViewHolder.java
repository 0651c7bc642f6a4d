package com.cyvivex.core.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerViewHolder
 * <p/>
 * Recycler ViewHolder Base Class
 * Extend this class and implement a specific ViewHolder which shows
 * a specific instance of the corresponding RecyclerItem.
 */

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * RecyclerAdapter calls onRecycled from onViewRecycled. The attach hook runs after the base
     * call and before the item's hook, and the detach hook runs after the item's hook.
     */
    public RecyclerViewHolder(View mainView) {
        super(mainView);
    }

    /**
     * Called when the view holder is recycled, meaning no longer bound to a particular data item.
     */
    public void onRecycled() {}

    /**
     * Called when the view holder's view is attached to a window.
     */
    public void onViewAttachedToWindow() {}

    /**
     * Called when a view holder is detached from a window.
     */
    public void onViewDetachedFromWindow() {}
}
