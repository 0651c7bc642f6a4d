/*
 * Gives each run of grouped items in a RecyclerView one rounded, colored card shape and adds
 * vertical gaps between groups. The parent's adapter must be a GroupRecyclerAdapter. Both onDraw
 * and getItemOffsets ask it, through the private helpers at the end, whether a position starts or
 * ends a group. onDraw also asks it for the item's corner radius and background color. Positions
 * equal to RecyclerView.NO_POSITION are treated as neither start nor end, with no color.
 */
package com.cyvivex.core.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.R;
import com.cyvivex.core.util.DividerItemDecoration;

/**
 * A {@link RecyclerView.ItemDecoration} that gives grouped items rounded, colored backgrounds
 * and adds spacing before each group.
 */
public class GroupItemDecoration extends DividerItemDecoration {

    /**
     * Pixel gap placed above every group start after the first item, and the default top and
     * bottom padding of the whole list.
     */
    int spacing;

    int miniSpacing;

    protected Context context;

    public GroupItemDecoration(Context context, int orientation, int spacing) {
        super(context, orientation, spacing, spacing);
        this.context = context;
        this.spacing = spacing;
        this.miniSpacing = context.getResources().getDimensionPixelOffset(R.dimen.fe_space_mini);
    }

    /**
     * Passes 0 as the orientation to the superclass; otherwise the same as the three-argument
     * constructor.
     */
    public GroupItemDecoration(Context context, int spacing) {
        super(context, 0, spacing, spacing);
        this.context = context;
        this.spacing = spacing;
        this.miniSpacing = context.getResources().getDimensionPixelOffset(R.dimen.fe_space_mini);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final int adapterPosition = parent.getChildAdapterPosition(child);

            // A new drawable for each child on each pass, so corners and color left from the
            // view's previous position do not carry over.
            GradientDrawable gradientDrawable = new GradientDrawable();

            boolean groupStart = isGroupStart(parent, adapterPosition);
            boolean groupEnd = isGroupEnd(parent, adapterPosition);
            GroupRecyclerItem groupRecyclerItem = getGroupItem(parent, adapterPosition);
            // Falls back to the card corner dimension when the position is unknown.
            float radius = (groupRecyclerItem == null)? context.getResources().getDimensionPixelOffset(R.dimen.fe_card_view_corner_radius) : groupRecyclerItem.getCornerRadius(context);

            if (groupStart && groupEnd) {
                // A Group that contains a single item
                gradientDrawable.setCornerRadius(radius);
            } else if (groupStart) {
                // Radii go top-left, top-right, bottom-right, bottom-left, each as an x then y
                // pair, so only the top corners round here. Items in the middle of a group keep
                // square corners.
                gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            } else if (groupEnd) {
                gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            }

            int color = getGroupColor(parent, adapterPosition);
            // Unknown positions give -1, so no fill color is set for them.
            if (color > 0) {
                gradientDrawable.setColor(ContextCompat.getColor(this.context, color));
            }

            child.setBackground(gradientDrawable);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        // Example with groups A, A, B and spacing 16: position 0 gets top 16, position 1 gets 0,
        // position 2 gets top 16 and, as the last item, bottom 16.
        int top = (adapterPosition == 0 ? getRecyclerViewTopPadding() : isGroupStart(parent, adapterPosition) ? spacing : 0);
        int bottom = adapterPosition == getGroupAdapter(parent).getItemCount() - 1 ? getRecyclerViewBottomPadding() : 0;
        outRect.set(0, top, 0, bottom);
    }

    /**
     * Subclasses can override this and getRecyclerViewBottomPadding to set the list's outer
     * padding apart from the gap between groups.
     */
    public int getRecyclerViewTopPadding() {
        return spacing;
    }

    public int getRecyclerViewBottomPadding() {
        return spacing;
    }

    private GroupRecyclerAdapter getGroupAdapter(RecyclerView parent) {
        return (GroupRecyclerAdapter) parent.getAdapter();
    }

    private GroupRecyclerItem getGroupItem(RecyclerView parent, int adapterPosition) {
        return adapterPosition != RecyclerView.NO_POSITION ? (GroupRecyclerItem) getGroupAdapter(parent).getItem(adapterPosition) : null;
    }

    private boolean isGroupStart(RecyclerView parent, int adapterPosition) {
        return adapterPosition != RecyclerView.NO_POSITION && getGroupAdapter(parent).isFirstItemInGroup(adapterPosition);
    }

    private boolean isGroupEnd(RecyclerView parent, int adapterPosition) {
        return adapterPosition != RecyclerView.NO_POSITION && getGroupAdapter(parent).isLastItemInGroup(adapterPosition);
    }

    private int getGroupColor(RecyclerView parent, int adapterPosition) {
        return adapterPosition != RecyclerView.NO_POSITION ? getGroupAdapter(parent).getBackgroundColorAt(adapterPosition) : -1;
    }
}
