/*
 * List view whose adapter groups its items; it asks that adapter whether a position starts or ends
 * a group. The cast in getAdapter needs a GroupRecyclerAdapter to be set. Any other adapter throws
 * ClassCastException, and with none the group queries throw NullPointerException.
 */
package com.cyvivex.core.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvivex.core.adapter.GroupRecyclerAdapter;
import com.cyvivex.core.adapter.GroupRecyclerItem;

public class GroupRecyclerView<I extends GroupRecyclerItem> extends RecyclerView<I> {
    public GroupRecyclerView(Context context) {
        super(context);
    }

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public GroupRecyclerAdapter<I> getAdapter(){
        return (GroupRecyclerAdapter<I>)super.getAdapter();
    }
    public boolean isFirstItemInGroup(int viewPosition){

        return getAdapter().isFirstItemInGroup(viewPosition);
    }
    public boolean isLastItemInGroup(int viewPosition){

        return getAdapter().isLastItemInGroup(viewPosition);
    }
}
