/*
 * Forwards each list change to the matching notify call on the wrapped adapter and records whether
 * anything was inserted at position 0.
 */
package com.cyvivex.ordering.client.util;

import androidx.recyclerview.widget.RecyclerView;

public class ListUpdateCallback implements androidx.recyclerview.widget.ListUpdateCallback {
    private RecyclerView.Adapter<?> adapter;
    /**
     * Public flag for the caller to read after updates; this class only ever sets it to true, so
     * it stays true until the caller clears it.
     */
    public boolean scrollToTop = false;

    public ListUpdateCallback(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInserted(int position, int count) {
        // insertions at the top set scrollToTop to TRUE
        if (position == 0) {
            scrollToTop = true;
        }

        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position, count, payload);
    }
}
