/*
 * A recycler list item that shows one title string. getType returns the title layout resource as
 * the view type, and onBindViewHolder runs the base binding before copying the title into the
 * holder's text view. The two comparison methods let a list differ tell whether two items are the
 * same entry and whether the shown content changed.
 */
package com.cyvivex.ordering.client.component;

import android.view.View;
import android.widget.TextView;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.presentation.home.ComponentRecyclerItem;
import com.cyvivex.ordering.client.presentation.home.ComponentViewHolder;

public class TitleComponentItem extends ComponentRecyclerItem<TitleComponentItem.TitleItemViewHolder> {
    private String title;
    public TitleComponentItem(int groupId, String title, boolean fullBleed) {
        super(groupId, fullBleed);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return R.layout.fe_component_title;
    }

    @Override
    public void onBindViewHolder(TitleItemViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.titleView.setText(title);
    }

    @Override
    public boolean isItemTheSameAs(ComponentRecyclerItem<?> item) {
        // Identity rests on group id alone, so an item of any other class with the same group id
        // counts as the same entry; areContentsTheSameAs then reports them as changed.
        return getGroupId() == item.getGroupId();
    }

    @Override
    public boolean areContentsTheSameAs(ComponentRecyclerItem<?> item) {
        if (item instanceof TitleComponentItem) {
            return title.equals(((TitleComponentItem) item).getTitle());
        }
        return false;
    }

    public static class TitleItemViewHolder extends ComponentViewHolder {
        private TextView titleView;

        public TitleItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.fe_component_title);
        }
    }
}
