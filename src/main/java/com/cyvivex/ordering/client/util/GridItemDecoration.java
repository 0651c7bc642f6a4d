/*
 * Adds horizontal padding to RecyclerView items whose adapter view type is below 2, using two
 * dimension resources. Type 0 gets the smaller space on the left and the margin on the right, type
 * 1 gets the reverse, and other types keep zero offsets.
 */
package com.cyvivex.ordering.client.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.ordering.R;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;

    public GridItemDecoration(Context context) {
        this.context = context;
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                         RecyclerView.State state) {

        int viewType = parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(view));
        if (viewType < 2) {
            // purpose: if the Item view is 2 column dynamic grid,
            // offset the left and right edges depending on the column
            Resources resources = context.getResources();
            int offset16 = resources.getDimensionPixelOffset(R.dimen.fe_activity_horizontal_margin);
            int offset8 = resources.getDimensionPixelOffset(R.dimen.fe_space_between_icon_and_text);

            // The parity of the view type, not the adapter position, picks the side; a negative
            // type leaves a nonzero remainder and is laid out like type 1.
            outRect.left = viewType % 2 == 0 ? offset8 : offset16;
            outRect.right = viewType % 2 == 0 ? offset16 : offset8;

        }
    }
}
