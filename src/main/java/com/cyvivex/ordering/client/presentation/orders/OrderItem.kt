/*
 * Builds one order row for a recycler list: the shop image, name and total, up to three product
 * lines, an optional cashback label and a receipt link. Each bind resets the views it fills,
 * because a holder is reused for other orders. Tapping the shop image pushes the shop's product
 * list when the parent fragment is a BottomNavFragment. Tapping the receipt link reports an
 * analytics event and then opens the transaction details screen through an implicit intent. The
 * companion creates styled, equal-width action buttons for a horizontal LinearLayout.
 */
package com.cyvivex.ordering.client.presentation.orders

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.cyvivex.core.adapter.AbstractRecyclerItem
import com.cyvivex.core.fragment.BottomNavFragment
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.core.util.ImageUtil
import com.cyvivex.core.util.ImplicitIntentLauncher
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.fragment.ProductItemListFragment
import com.cyvivex.ordering.common.api.UserManager
import com.cyvivex.ordering.common.model.Order
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService
import com.cyvivex.wallet.spi.WalletSettings
import com.cyvivex.wallet.util.Util
import com.cyvivex.core.model.Amount

open class OrderItem<H : OrderItemHolder>(
    private val parentFragment: Fragment,
    @JvmField val order: Order,
    val userManager: UserManager,
) :
    AbstractRecyclerItem<H>() {

    /**
     * Created once per item, so the image click and anything that reads onShopClickListener share
     * the same listener instance.
     */
    private val shopClickListener = View.OnClickListener { view ->
        val bundle = Bundle()
        bundle.putString("com.cyvivex.ordering.client.SHOP_ID", order.shopId)
        bundle.putParcelable("com.cyvivex.ordering.client.SHOP", order.shop)
        // If the parent is not a BottomNavFragment, the click does nothing.
        if (parentFragment is BottomNavFragment) {
            (parentFragment as BottomNavFragment).pushFragment(
                parentFragment,
                ProductItemListFragment(),
                bundle
            )
        }
    }

    /**
     * Exposes the same shop listener so other views can open the shop in the same way.
     */
    val onShopClickListener: View.OnClickListener
        get() = shopClickListener

    override fun getType(): Int {
        // The layout resource id doubles as the view type, so every OrderItem shares one row
        // layout.
        return R.layout.fe_layout_order_item
    }

    override fun onBindViewHolder(holder: H) {
        super.onBindViewHolder(holder)
        // Buttons added for an earlier order are removed before this order is bound into the
        // reused holder.
        holder.layoutButtons.removeAllViews()

        // A null order number is formatted as an empty string, so the label still shows without a
        // number.
        holder.orderNumber.text = parentFragment.requireContext().getString(
            R.string.fe_label_order_number,
            order.orderNumber ?: ""
        )

        // load the shop image
        ImageUtil.loadImage(context, order.getShopImageUrl(), holder.shopImage)
        holder.shopImage.setOnClickListener(shopClickListener)

        val orderItems = order.getFormattedProductNamesWithQuantity(parentFragment.requireContext())
        // All three product lines start hidden, so lines left over from a longer previous order
        // are not shown.
        holder.orderItemOne.visibility = View.GONE
        holder.orderItemTwo.visibility = View.GONE
        holder.orderItemThree.visibility = View.GONE

        var counter = 0
        // At most three product lines are shown. A fourth entry appends "..." to the third line
        // and stops the loop. For example, five products show the first three, with "..." at the
        // end of the third.
        for (orderItem in orderItems) {
            if(counter == 0) {
                holder.orderItemOne.text = orderItem
                holder.orderItemOne.visibility = View.VISIBLE
            } else if(counter == 1) {
                holder.orderItemTwo.text = orderItem
                holder.orderItemTwo.visibility = View.VISIBLE
            } else if(counter == 2) {
                holder.orderItemThree.text = orderItem
                holder.orderItemThree.visibility = View.VISIBLE
            } else if(counter == 3) {
                holder.orderItemThree.append("...")
                break
            }
            counter++
        }

        holder.shopName.text = order.shopName

        // The empty third argument is passed to the price formatter along with the order total.
        val price = Util.formatPrice(context, order.orderTotalAmount, "")
        holder.price.text = price

        val rewards = order.cashbackAmount

        // A cashback of zero or less hides the label.
        if (rewards > 0) {

            holder.currencyEarned.visibility = View.VISIBLE

            // Builds a plus sign followed by the formatted reward and the short currency name. The
            // application settings must be a WalletSettings, or the cast throws.
            holder.currencyEarned.text =
                context.getString(R.string.fe_label_plus_symbol) +
                        Amount.formatReward(
                            context,
                            rewards,
                            context.getString((FansOrdering.getApplicationSettings() as WalletSettings<*>).rewardCurrencyNameShort)
                        )
        } else {
            holder.currencyEarned.visibility = View.GONE
        }
        // view order receipt button click listener
        holder.viewReceipt.setOnClickListener {
            // Analytics is sent only while the fragment has an activity, but the receipt is opened
            // either way.
            parentFragment.activity?.let { activity ->
                OrderingAnalyticsReporterService.sendAnalyticsEvent(
                    activity,
                    null,
                    "button_press",
                    "order_orders_list_receipt_btn"
                )
            }

            // The keys carry the receipt URL, the logged-in user, and the order as a reference of
            // type "order" with its id and shop name.
            val bundle =
                Bundle().apply {
                    putString(
                        "com.cyvivex.wallet.ORDER_REFERENCE_URL",
                        order.orderReferenceUrl
                    )
                    putParcelable(
                        "com.cyvivex.wallet.API_USER_INFORMATION",
                        userManager.loggedInUser
                    )
                    putString(
                        "com.cyvivex.wallet.REFERENCE_TYPE",
                        "order"
                    )
                    putString(
                        "com.cyvivex.wallet.REFERENCE_ID",
                        order.id
                    )
                    putString(
                        "com.cyvivex.wallet.REFERENCE_NAME",
                        order.shop.name
                    )
                }

            // The target screen is resolved by its action string rather than by a class.
            parentFragment.startActivity(
                ImplicitIntentLauncher.createImplicitIntent(
                    parentFragment.requireContext(),
                    "com.cyvivex.wallet.START_TRANSACTION_DETAILS",
                    bundle
                )
            )
        }

    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createActionButton(
            context: Context,
            style: Int,
            text: Int = 0
        ): TextView {
            // The theme wrapper applies the given style resource to the new TextView.
            val actionButton = TextView(ContextThemeWrapper(context, style))

            val tf = ResourcesCompat.getFont(context, R.font.font_regular)
            actionButton.typeface = tf

            // A width of 0 with a weight of 1 makes sibling buttons share the row width equally.
            // The height comes from the big icon dimension.
            val params = LinearLayout.LayoutParams(
                0,
                context.resources.getDimension(R.dimen.fe_icon_big).toInt(),
                1f
            )
            params.gravity = Gravity.CENTER
            actionButton.layoutParams = params
            // A text of 0 means no string resource, so the button starts with empty text.
            actionButton.text = if (text == 0) "" else context.getString(text)

            actionButton.gravity = Gravity.CENTER
            return actionButton
        }
    }
}
