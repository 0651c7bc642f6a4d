package com.cyvivex.core.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link GroupItemDecoration} that also draws a divider below each item except the last one.
 */
public class CardItemDecoration extends GroupItemDecoration {


    /**
     * Stays 0 with the three-argument constructor, so the divider then spans the full width.
     */
    private int horizontalInset;

    /**
     * Creates a card {@link RecyclerView.ItemDecoration} without a horizontal inset.
     *
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation.
     * @param verticalSpacing Spacing between groups.
     */
    public CardItemDecoration(Context context, int orientation, int verticalSpacing) {
        super(context, orientation, verticalSpacing);
    }

    public CardItemDecoration(Context context, int orientation, int verticalSpacing, int horizontalInset) {
        super(context, orientation, verticalSpacing);
        this.horizontalInset = horizontalInset;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn for the visible items only.
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final int adapterPosition = parent.getChildAdapterPosition(child);

            // NO_POSITION (-1) and the last adapter item are skipped, so no divider is drawn below
            // the final item.
            if (adapterPosition >= 0 && parent.getAdapter() != null
                    && adapterPosition < parent.getAdapter().getItemCount() - 1) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts just below the child's bottom margin and is dividerHeight
                // tall.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;

                // The inset is applied to both the left and right ends.
                divider.setBounds(horizontalInset, top, parent.getWidth() - horizontalInset, bottom);
                divider.draw(c);
            }
        }
    }
}
