package com.cyvivex.core.adapter;

import android.graphics.Rect;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * OnScrollListener
 * <p/>
 * Listens to when scroll stops and selects the item closest to the center of the recycler view.
 */

public abstract class SelectCenterItemScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Selection happens only once scrolling settles to idle, not during a drag or fling.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        synchronized (this) {
            //When scroll stops, figure out what view is most in center
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                selectCenteredItem();
            }
        }
    }

    private void selectCenteredItem() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        // The layout manager must be a LinearLayoutManager or a subclass of it. Any other manager
        // fails this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        //find view holder closest to center of recyclerView
        int[] location2D = new int[2];

        RecyclerView.ViewHolder closestViewHolder = null;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        float minViewDistance = Float.MAX_VALUE; // distance squared between center of recycler view and center of a view

        // Calculate the center location of this recyclerView in the window
        Rect globalRect = new Rect();
        recyclerView.getGlobalVisibleRect(globalRect);

        // When nothing is visible, first is NO_POSITION, so the loop body never runs and nothing
        // is selected.
        for (int i = first; (i <= last) && (i != RecyclerView.NO_POSITION); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null && isViewHolderSelectable(viewHolder)) {
                // viewHolder has been approved as a view we would like to select, find out if it's the closest to the recyclerView's center
                viewHolder.itemView.getLocationInWindow(location2D);
                // Moves the window coordinates from the view's top-left corner to its center.
                location2D[0] += viewHolder.itemView.getWidth() / 2;
                location2D[1] += viewHolder.itemView.getHeight() / 2;
                float distance = squaredDistance(globalRect.centerX(), globalRect.centerY(), location2D);
                // Strict less-than keeps the earlier position when two views are equally close.
                if (distance < minViewDistance) {
                    minViewDistance = distance;
                    closestViewHolder = viewHolder;
                }
            }
        }
        
        if (closestViewHolder == null) {
            return;
        }

        onViewHolderSelected(closestViewHolder);
    }

    /**
     * Squared distance ranks candidates the same as true distance, without a square root. For
     * example, offsets of 30 and 40 give 2500.
     */
    private float squaredDistance(int x, int y, int[] compare) {
        float dx = Math.abs(x - compare[0]);
        float dy = Math.abs(y - compare[1]);
        return dx * dx + dy * dy;
    }

    /**
     * 
     * @return the recyclerView of interest 
     */
    protected abstract RecyclerView getRecyclerView();

    /**
     * Called when a view holder is selected due to scrolling
     * @param viewHolder the view holder
     */
    public abstract void onViewHolderSelected(RecyclerView.ViewHolder viewHolder);

    /**
     * Override if the range of viewHolders should be constrained to some subset.
     *
     * @param viewHolder the view holder at some iterated point of a list of view holders
     * @return true if this view holder should be included as a candidate for being the "center" item selected
     */
    public boolean isViewHolderSelectable(RecyclerView.ViewHolder viewHolder) {
        return true;
    }
}
