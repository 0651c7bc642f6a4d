/*
 * Draws a divider drawable beneath each visible RecyclerView child and reserves space below every
 * item. The constructor fixes the drawable, its drawn height and the side insets; onDraw paints it
 * for each child after asking shouldDecorateItem, while getItemOffsets pads every item without
 * that check.
 */
package com.cyvivex.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int leftMargin;

    private int rightMargin;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    protected Drawable divider;

    protected int dividerHeight;

    public DividerItemDecoration(
        Context context,
        Drawable drawable,
        int height,
        int leftInset,
        int rightInset) {
        // With no drawable given, fall back to the theme's list divider; the TypedArray is
        // recycled once it has been read.
        if (drawable == null) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            drawable = a.getDrawable(0);
            a.recycle();
        }

        divider = drawable;

        leftMargin = leftInset;
        rightMargin = rightInset;

        dividerHeight = height;
    }

    public DividerItemDecoration(
        Context context,
        int height,
        int leftInset,
        int rightInset) {
        this(context, null, height, leftInset, rightInset);
    }

    /* (non-Javadoc)
     * @see androidx.recyclerview.widget.RecyclerView.ItemDecoration#onDraw(android.graphics.Canvas, androidx.recyclerview.widget.RecyclerView, androidx.recyclerview.widget.RecyclerView.State)
     */
    @Override
    public void onDraw(
        Canvas canvas,
        RecyclerView parent,
        RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            // Children without an adapter position, reported as -1, get no divider.
            if (position >= 0 && shouldDecorateItem(position)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts below the child's bottom margin: a child ending at 200 with
                // an 8 px margin and a dividerHeight of 2 gets a divider from 208 to 210, inset by
                // the left and right margins.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                divider.setBounds(leftMargin, top, parent.getWidth() - rightMargin, bottom);
                divider.draw(canvas);
            }
        }
    }

    @Override
    public void getItemOffsets(
        Rect outRect,
        View view,
        RecyclerView parent,
        RecyclerView.State state) {
        // Only the bottom is padded, by dividerHeight plus the drawable's intrinsic height.
        outRect.set(0, 0, 0, dividerHeight + divider.getIntrinsicHeight());
    }

    /**
     * A utility method to determine if a divider should be drawn below the item.
     *
     * @param position The item position.
     * @return True if the item should be decorated, false otherwise.
     */
    protected boolean shouldDecorateItem(
        int position) {
        // Subclasses override this to skip items; by default every item is decorated.
        return true;
    }
}
