package com.cyvivex.ordering.client.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;


import com.cyvivex.ordering.common.testing.TestOrderingApplication;
import com.cyvivex.ordering.client.activity.CouponModalActivity;
import com.cyvivex.ordering.client.activity.HomeBottomNavActivity;
import com.cyvivex.ordering.client.activity.RateDriverActivity;
import com.cyvivex.ordering.client.event.OrderHistoryDeepLink;
import com.cyvivex.ordering.client.event.OrderListRefreshImpl;
import com.cyvivex.ordering.client.fragment.FavouriteOrdersListFragment;
import com.cyvivex.ordering.client.fragment.ProductItemListFragment;
import com.cyvivex.ordering.common.activity.ZendeskChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Links golo://golocal.app/... (shortcuts, pushes, marketing links) and where each one leads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOrderingApplication.class)
public class DeepLinkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static DeepLink parse(String link) {
        // DeepLink.Companion.parse is the companion-object entry point as seen from Java; each
        // test passes its link as a Uri.
        return DeepLink.Companion.parse(Uri.parse(link));
    }

    @Test
    public void shopLinkOpensTheShopOnTheHomeTab() {
        DeepLink link = parse("golo://golocal.app/shop?sid=AbC");

        // The sid value keeps its case. The shop link opens tab 0 with a ProductItemListFragment
        // whose arguments carry the shop id under the SHOP_ID key, and it gives no intent.
        assertEquals(new DeepLink.Shop("AbC"), link);
        DeepLink.PushInfo pushInfo = link.getPushInfo();
        assertEquals(0, pushInfo.getBottomNavIndex());
        assertTrue(pushInfo.getFragmentToPush() instanceof ProductItemListFragment);
        assertEquals("AbC", pushInfo.getFragmentToPush().getArguments().getString("com.cyvivex.ordering.client.SHOP_ID"));
        assertNull(link.getIntent(context));
    }

    @Test
    public void orderLinksOpenTheOrdersTab() {
        // Order links and the history shortcut both open tab 2 but refresh it differently: a list
        // refresh for an order id, an order history refresh for the shortcut.
        DeepLink order = parse("golo://golocal.app/ol?oid=42");
        assertEquals(new DeepLink.Order("42"), order);
        assertEquals(2, order.getPushInfo().getBottomNavIndex());
        assertTrue(order.getPushInfo().getRefreshInterface() instanceof OrderListRefreshImpl);

        DeepLink history = parse("golo://golocal.app/sc_history");
        // Links without parameters parse to singletons, so assertSame holds.
        assertSame(DeepLink.ShortcutHistory.INSTANCE, history);
        assertEquals(2, history.getPushInfo().getBottomNavIndex());
        assertTrue(history.getPushInfo().getRefreshInterface() instanceof OrderHistoryDeepLink);
    }

    @Test
    public void favouritesLinkOpensTheFavouritesOnTheAccountTab() {
        DeepLink link = parse("golo://golocal.app/sc_fav");

        assertSame(DeepLink.ShortcutFavourites.INSTANCE, link);
        assertEquals(4, link.getPushInfo().getBottomNavIndex());
        assertTrue(link.getPushInfo().getFragmentToPush() instanceof FavouriteOrdersListFragment);
    }

    @Test
    public void couponChatAndRateDriverLinksStartTheirScreens() {
        Intent coupon = parse("golo://golocal.app/cl?cid=C7").getIntent(context);
        assertEquals(CouponModalActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("C7", coupon.getStringExtra("com.cyvivex.coupons.COUPON_ID"));

        Intent chat = parse("golo://golocal.app/chat_msg").getIntent(context);
        assertEquals(ZendeskChatActivity.class.getName(), chat.getComponent().getClassName());

        // The rate-driver link carries oid, sid and dname into the order id, shop id and driver
        // name extras; with no shop name in the link, no SHOP_NAME extra is set.
        Intent rate = parse("golo://golocal.app/sl/rd?oid=9&sid=3&dname=Ann").getIntent(context);
        assertEquals(RateDriverActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("9", rate.getStringExtra("com.cyvivex.ordering.client.ORDER_ID"));
        assertEquals("3", rate.getStringExtra("com.cyvivex.ordering.client.SHOP_ID"));
        assertEquals("Ann", rate.getStringExtra("com.cyvivex.ordering.client.DRIVER_NAME"));
        assertTrue(!rate.hasExtra("com.cyvivex.ordering.client.SHOP_NAME"));
    }

    @Test
    public void unknownPathsAndMissingIdsFallBackToGeneral() {
        // A shop link without sid, a rate-driver link without oid, a trailing slash after shop and
        // the bare root all yield General.
        assertSame(DeepLink.General.INSTANCE, parse("golo://golocal.app/shop"));
        assertSame(DeepLink.General.INSTANCE, parse("golo://golocal.app/sl/rd?sid=3"));
        assertSame(DeepLink.General.INSTANCE, parse("golo://golocal.app/shop/"));
        assertSame(DeepLink.General.INSTANCE, parse("golo://golocal.app/"));
        assertNull(DeepLink.General.INSTANCE.getIntent(context));
        assertNull(DeepLink.General.INSTANCE.getPushInfo());
    }

    @Test
    public void linksOfOneKindShareTheirNotificationId() {
        // The id follows the link's kind, not its values: two order links with different oids
        // share one id, while an order link and a shop link differ.
        assertEquals(parse("golo://golocal.app/ol?oid=1").getId(), parse("golo://golocal.app/ol?oid=2").getId());
        assertTrue(parse("golo://golocal.app/ol?oid=1").getId() != parse("golo://golocal.app/shop?sid=1").getId());
    }

    @Test
    public void viewLinksAndActionlessPushIntentsReachTheHomeScreen() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("golo://golocal.app/ol?oid=1"));
        // setPackage limits resolution to this app. The loop checks that both an ACTION_VIEW
        // intent and one with only data and no action resolve to the home screen.
        view.setPackage(context.getPackageName());
        Intent push = new Intent();
        push.setPackage(context.getPackageName());
        push.setData(Uri.parse("golo://golocal.app/ol?oid=1"));

        for (Intent intent : new Intent[]{view, push}) {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            assertEquals(HomeBottomNavActivity.class.getName(), info.activityInfo.name);
        }
    }
}
