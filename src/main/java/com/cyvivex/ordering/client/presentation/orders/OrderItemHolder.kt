/*
 * Looks up the order row's views once, when the holder is created, so that OrderItem can fill them
 * on each bind without searching again.
 */
package com.cyvivex.ordering.client.presentation.orders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyvivex.core.adapter.RecyclerViewHolder
import com.cyvivex.ordering.R

open class OrderItemHolder(v: View) : RecyclerViewHolder(v) {
    /**
     * Each lookup uses !!, so the inflated layout must contain every one of these ids or
     * construction throws.
     */
    @JvmField val layoutContainer: RelativeLayout = v.findViewById(R.id.fe_layout_container)!!
    @JvmField val layoutButtons: LinearLayout = v.findViewById(R.id.fe_buttons)!!

    @JvmField val orderNumber: TextView = v.findViewById(R.id.fe_order_number)!!
    @JvmField val heartIcon: ImageView = v.findViewById(R.id.fe_favorite_icon)!!

    @JvmField val shopImage: ImageView = v.findViewById(R.id.fe_shop_banner_image)!!
    @JvmField val shopName: TextView = v.findViewById(R.id.fe_shop_name)!!
    @JvmField val price: TextView = v.findViewById(R.id.fe_price_text_view)!!

    @JvmField val currencyEarned: TextView = v.findViewById(R.id.fe_earned_currency_view)!!
    @JvmField val viewReceipt: TextView = v.findViewById(R.id.fe_view_receipt)!!

    @JvmField val orderItemsLayout: LinearLayout = v.findViewById(R.id.fe_order_items)!!
    /**
     * These three lines hold the first three product entries. OrderItem hides any line it does not
     * fill.
     */
    @JvmField val orderItemOne: TextView = v.findViewById(R.id.fe_order_item_one)!!
    @JvmField val orderItemTwo: TextView = v.findViewById(R.id.fe_order_item_two)!!
    @JvmField val orderItemThree: TextView = v.findViewById(R.id.fe_order_item_three)!!
}
