/*
 * Builds cart item rows for the order summary list. It takes the CartFragment item row's view
 * holder, marks the row activated and hides its remove button, so items appear without a remove
 * control. onCreateViewHolder only delegates to createItemViewHolder.
 */
package com.cyvivex.ordering.client.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.model.CartItem;

import java.util.List;

class OrderSummaryFragment$3 extends CartFragment<Void, Void, Object, Object>.CartViewItem<CartFragment<Void, Void, Object, Object>.CartItemViewHolder> {
    final OrderSummaryFragment this$0;

    @Override
    public RecyclerViewHolder onCreateViewHolder(BaseFragment baseFragment, ViewGroup parent) {
        return this.createItemViewHolder(baseFragment, parent);
    }

    OrderSummaryFragment$3(OrderSummaryFragment fragment, CartItem item, List list) {
        fragment.super(item, list);
        this.this$0 = fragment;
    }

    public CartFragment<Void, Void, Object, Object>.CartItemViewHolder createItemViewHolder(BaseFragment fragment, ViewGroup parent) {
        // The cast relies on the parent row creating a CartItemViewHolder, and the lookup below
        // expects the layout to contain the remove button.
        CartFragment.CartItemViewHolder holder = (CartFragment.CartItemViewHolder) super.onCreateViewHolder(fragment, parent);
        holder.itemView.setActivated(true);
        View removeButton = holder.itemView.findViewById(R.id.fe_remove_card_item_button);
        removeButton.setVisibility(View.GONE);
        return holder;
    }
}
