package com.cyvivex.core.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * GroupRecyclerViewHolder
 * <p/>
 * The purpose of this class is to add a layout parent which will change its padding depending
 * on where it is in its group. Clients can add their own layout_gravity attributes if necessary.
 */

public class GroupRecyclerViewHolder extends RecyclerViewHolder {

    /**
     * By default mainView is wrapped in a new FrameLayout.
     */
    public GroupRecyclerViewHolder(View mainView) {
        this(mainView, false);
    }

    public GroupRecyclerViewHolder(View mainView, boolean includeLayout) {
        super(wrapInLayout(mainView, includeLayout));
    }

    /**
     * When includeLayout is false, a full-width, wrap-height FrameLayout holding mainView becomes
     * itemView. When it is true, mainView itself is itemView.
     */
    private static View wrapInLayout(View mainView, boolean includeLayout) {
        if (!includeLayout) {
            Context context = mainView.getContext();
            FrameLayout layout = new FrameLayout(context);
            layout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            layout.addView(mainView);
            mainView = layout;
        }
        return mainView;
    }
}
