/*
 * A linear layout manager whose smooth scrolling centres the target item in the view instead of
 * just scrolling it into sight. The first and last positions are aligned to the start and end
 * edges instead. Every smoothScrollToPosition call builds a new centring scroller for the
 * requested position.
 */
package com.cyvivex.core.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * SnapCenterItemLayoutManager
 */

public class SnapCenterItemLayoutManager extends LinearLayoutManager {

    public SnapCenterItemLayoutManager(Context context) {
        super(context);
    }

    public SnapCenterItemLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SnapCenterItemLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {super(context);}

        // Centers the target item; the first and last items snap to the start and end instead.
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Example for a middle target: box 0 to 1000 and view 200 to 400 give (0 + 500) - (200
            // + 100) = 200, which moves the view to 400 to 600, centred.
            if (getTargetPosition() == 0) {
                return (boxStart - viewStart);
            }
            else if (getTargetPosition() == SnapCenterItemLayoutManager.this.getItemCount() - 1)
                return (boxEnd - viewEnd);
            else
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + ((viewEnd - viewStart) / 2));
        }
    }
}
