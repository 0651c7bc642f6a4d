/*
 * Turns an incoming URI into one of a closed set of navigation targets and tells the caller how to
 * act on it. parse matches the URI's lowercased path against fixed routes, reads ids from query
 * parameters, and falls back to General when the path is unknown or a required id is absent. Each
 * target answers in one of two ways: getIntent builds an Intent for a separate activity, while
 * getPushInfo names a bottom-navigation tab plus an optional fragment to push or refresh hook to
 * run. Every target overrides at most one of the two, and General yields null from both.
 */
package com.cyvivex.ordering.client.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cyvivex.core.event.BottomNavRefreshInterface
import com.cyvivex.ordering.client.activity.CouponModalActivity
import com.cyvivex.ordering.client.activity.RateDriverActivity
import com.cyvivex.ordering.client.event.OrderHistoryDeepLink
import com.cyvivex.ordering.client.event.OrderListRefreshImpl
import com.cyvivex.ordering.client.fragment.FavouriteOrdersListFragment
import com.cyvivex.ordering.client.fragment.ProductItemListFragment
import com.cyvivex.ordering.common.activity.ZendeskChatActivity

import java.util.Locale

sealed class DeepLink {

    open fun getIntent(context: Context): Intent? = null

    open fun getPushInfo(): PushInfo? = null

    /**
     * Derived from the subclass's simple name, so every instance of one subclass shares an id,
     * e.g. Order("1") and Order("2") have equal ids although they are not equal as data classes.
     */
    val id: Int

    init {
        id = javaClass.simpleName.hashCode()
    }

    object General : DeepLink() {
        override fun getIntent(context: Context): Intent? = null
    }

    /**
     * Selects tab 2 and hands the order id to the refresh hook instead of pushing a fragment.
     */
    data class Order(val orderId: String) : DeepLink() {
        override fun getPushInfo(): PushInfo? = PushInfo(
            bottomNavIndex = 2,
            refreshInterface = OrderListRefreshImpl(orderId)
        )
    }

    data class Shop(val shopId: String) : DeepLink() {

        /**
         * A new fragment is built on each call, with the shop id passed through its arguments
         * bundle rather than a constructor.
         */
        override fun getPushInfo(): PushInfo? = PushInfo(
            bottomNavIndex = 0,
            fragmentToPush = ProductItemListFragment().apply {
                arguments = Bundle().apply {
                    putString("com.cyvivex.ordering.client.SHOP_ID", shopId)
                }
            }
        )
    }

    data class Coupon(val couponId: String) : DeepLink() {
        override fun getIntent(context: Context): Intent? = Intent(context, CouponModalActivity::class.java).apply {
            putExtra("com.cyvivex.coupons.COUPON_ID", couponId)
        }
    }

    object Chat : DeepLink() {
        override fun getIntent(context: Context): Intent? = Intent(context, ZendeskChatActivity::class.java)
    }

    object ShortcutFavourites : DeepLink() {
        override fun getPushInfo(): PushInfo? = PushInfo(
            bottomNavIndex = 4,
            fragmentToPush = FavouriteOrdersListFragment()
        )
    }

    /**
     * Shares tab 2 with Order but refreshes with a hook that carries no order id.
     */
    object ShortcutHistory : DeepLink() {
        override fun getPushInfo(): PushInfo? = PushInfo(
            bottomNavIndex = 2,
            refreshInterface = OrderHistoryDeepLink()
        )
    }

    data class RateDriver(
        val orderId: String,
        val shopId: String?,
        val shopName: String?,
        val driverName: String?,
        val driverImage: String?
    ) : DeepLink() {
        /**
         * Only the order id is always set; each optional value is left out of the extras when
         * null, so the activity sees it as absent.
         */
        override fun getIntent(context: Context): Intent? = Intent(context, RateDriverActivity::class.java).apply {
            putExtra("com.cyvivex.ordering.client.ORDER_ID", orderId)
            shopId?.let { putExtra("com.cyvivex.ordering.client.SHOP_ID", it) }
            shopName?.let { putExtra("com.cyvivex.ordering.client.SHOP_NAME", it) }
            driverName?.let { putExtra("com.cyvivex.ordering.client.DRIVER_NAME", it) }
            driverImage?.let { putExtra("com.cyvivex.ordering.client.DRIVER_IMAGE", it) }
        }
    }

    /**
     * Both optional parts default to null; each target here sets at most one of them.
     */
    data class PushInfo(val bottomNavIndex: Int, val fragmentToPush: Fragment? = null, val refreshInterface: BottomNavRefreshInterface? = null)

    companion object {
        /**
         * Matching uses the exact path, so a trailing slash, an extra segment or a URI without a
         * path falls through to General. Query values keep their original case, e.g. sid=AbC gives
         * Shop("AbC").
         */
        fun parse(uri: Uri): DeepLink {
            // The path is read from the lowercased URI; query parameters come from the original URI
            val lowercaseUri = Uri.parse(uri.toString().lowercase(Locale.ROOT))
            // Locale.ROOT keeps matching independent of the device locale, so "/SC_HISTORY" still
            // lowers to "/sc_history" where a Turkish locale would turn "I" into a dotless i.
            val path = lowercaseUri.path ?: ""

            val deepLink = when (path) {
                "/shop" -> uri.getQueryParameter("sid")?.let {
                    Shop(it)
                }
                "/ol" -> uri.getQueryParameter("oid")?.let {
                    Order(it)
                }
                "/cl" -> uri.getQueryParameter("cid")?.let {
                    Coupon(it)
                }
                "/chat_msg" -> Chat
                "/sc_fav" -> ShortcutFavourites
                "/sc_history" -> ShortcutHistory
                "/sl/rd" -> uri.getQueryParameter("oid")?.let {
                    // Only oid is required here; a missing sid, sname, dname or dimage leaves that
                    // field null instead of falling back to General.
                    RateDriver(
                        orderId = it,
                        shopId = uri.getQueryParameter("sid"),
                        shopName = uri.getQueryParameter("sname"),
                        driverName = uri.getQueryParameter("dname"),
                        driverImage = uri.getQueryParameter("dimage")
                    )
                }
                else -> null // This is the same as "General"
            }

            return deepLink ?: General // General is a fallback if any of the above data is null (i.e orderId missing)
        }
    }
}
