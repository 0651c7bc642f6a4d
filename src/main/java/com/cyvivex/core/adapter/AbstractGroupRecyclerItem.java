package com.cyvivex.core.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivex.core.R;

/**
 * An abstract base class that other {@link GroupRecyclerItem} classes
 * inherit from.
 */
public abstract class AbstractGroupRecyclerItem<H extends GroupRecyclerViewHolder> extends AbstractRecyclerItem<H> implements GroupRecyclerItem<H> {

    /**
     * Items with equal group ids are treated as one group.
     */
    private int groupId;

    /**
     * Constructs an {@link AbstractGroupRecyclerItem} with a group id that is the same as the type.
     */
    public AbstractGroupRecyclerItem() {
        // getType() runs before subclass field initializers, so it must not depend on instance
        // fields.
        groupId = getType();
    }

    /**
     * Constructs an {@link AbstractGroupRecyclerItem} with a group id
     * @param groupId an {@code int} id used to identify the group of this item.
     */
    public AbstractGroupRecyclerItem(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    /**
     * Gets the background color resource for this item.
     * @return a color resource id.
     */
    @Override
    public int getBackgroundColor() {
        return R.color.fe_color_light;
    }

    /**
     * Gets the border radius corner for this item view.
     * @param context {@link Context} for view related work.
     * @return a {@code integer} representing the corner radius of this item.
     */
    @Override
    public int getCornerRadius(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.fe_card_view_corner_radius);
    }

    /**
     * Gets the {@link Resources} for this item instance.
     * @return a {@link android.content.res.Resources} varies depending on the running device.
     */
    protected Resources getResources() {
        // Throws if no holder is bound yet, or if the weakly held holder has been collected.
        H holder = getViewHolder();
        if (holder == null) {
            throw new IllegalStateException("ViewHolder is null.");
        }
        // Resources come from the bound view, so all padding and margin getters need a bound
        // holder.
        return holder.itemView.getResources();
    }

    /**
     * Gets the preferred padding for this item.
     * @return a {@code integer} representing the preferred padding for this item.
     */
    public int getDefaultPadding() {
        return getResources().getDimensionPixelOffset(R.dimen.fe_space_regular);
    }

    /**
     * Gets the preferred padding on the top for this item.
     * @return a {@code integer} representing the preferred padding for this item.
     */
    public int getTopPadding() {
        return getResources().getDimensionPixelOffset(R.dimen.fe_space_medium);
    }

    /**
     * Gets the preferred padding on the bottom for this item.
     * @return a {@code integer} representing the preferred padding for this item.
     */
    public int getBottomPadding() {
        return getResources().getDimensionPixelOffset(R.dimen.fe_space_medium);
    }

    /**
     * Gets the preferred margin for this item.
     * @return a integer representing the preferred margin for this item.
     */
    public int getDefaultMargin() {
        return getResources().getDimensionPixelOffset(R.dimen.fe_space_mini);
    }

    /**
     * Gets left margin for this item.
     * @return a integer representing left margin.
     */
    public int getLeftMargin() {
        // Left and right margins both default to getDefaultMargin(). Override these to make them
        // asymmetric.
        return getDefaultMargin();
    }

    /**
     * Gets right margin for this item.
     * @return a integer representing right margin.
     */
    public int getRightMargin() {
        return getDefaultMargin();
    }

    /**
     * Gets top margin for this item.
     * @return a integer representing top margin.
     */
    public int getTopMargin() {
        // Top and bottom margins default to 0, so vertical spacing between groups comes from item
        // decorations.
        return 0;
    }

    /**
     * Gets bottom margin for this item.
     * @return a integer representing bottom margin.
     */
    public int getBottomMargin() {
        return 0;
    }

    /**
     * Applies the margins and paddings of this item to the item view of its
     * {@link GroupRecyclerViewHolder}, if one is bound. It uses {@link #getLeftMargin()},
     * {@link #getTopMargin()}, {@link #getRightMargin()}, {@link #getBottomMargin()},
     * {@link #getTopPadding()}, {@link #getDefaultPadding()} and {@link #getBottomPadding()}.
     */
    @Override
    public void refreshPadding() {
        // Does nothing when no holder is bound.
        if (getViewHolder() != null) {
            View rootView = getViewHolder().itemView;
            // The cast requires the item view's layout params to be MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            layoutParams.setMargins(getLeftMargin(), getTopMargin(), getRightMargin(), getBottomMargin());
            rootView.setLayoutParams(layoutParams);
            // getDefaultPadding() is used for both the left and right padding.
            rootView.setPadding(getDefaultPadding(), getTopPadding(), getDefaultPadding(), getBottomPadding());
        }
    }
}
