/*
 * Builds the shop header row for the order summary list from a Shop. onCreateViewHolder delegates
 * to createHeaderViewHolder. That method takes the CartFragment header holder, recolours the shop
 * name with fe_color02 and removes its click listener, so tapping the name does nothing here.
 */
package com.cyvivex.ordering.client.fragment;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.common.model.Shop;

class OrderSummaryFragment$4 extends CartFragment<Void, Void, Object, Object>.CartHeaderViewItem {
    final OrderSummaryFragment this$0;

    OrderSummaryFragment$4(OrderSummaryFragment fragment, Shop shop) {
        fragment.super(shop);
        this.this$0 = fragment;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(BaseFragment baseFragment, ViewGroup parent) {
        return this.createHeaderViewHolder(baseFragment, parent);
    }

    public CartFragment<Void, Void, Object, Object>.CartHeaderItemViewHolder createHeaderViewHolder(BaseFragment baseFragment, ViewGroup parent) {
        CartFragment.CartHeaderItemViewHolder holder = (CartFragment.CartHeaderItemViewHolder) super.onCreateViewHolder(baseFragment, parent);
        TextView shopNameView = (TextView) holder.itemView.findViewById(R.id.fe_shop_name_header);
        // The colour lookup uses the enclosing fragment's activity as its context, so it needs the
        // fragment to still have one when rows are created.
        shopNameView.setTextColor(ContextCompat.getColor(this$0.getActivity(), R.color.fe_color02));

        shopNameView.setOnClickListener(null);
        return holder;
    }
}
