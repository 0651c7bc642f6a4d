package com.cyvivex.core.adapter;

/**
 * SimpleGroupRecyclerItem
 * <p/>
 * Add the getGroupId method that can be called from implementers.
 */

public abstract class SimpleGroupRecyclerItem<H extends GroupRecyclerViewHolder> extends AbstractGroupRecyclerItem<H> {

    /**
     * Fixed at construction. Adjacent items that share this id are shown as one group.
     */
    private int groupId;

    public SimpleGroupRecyclerItem(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }
}
