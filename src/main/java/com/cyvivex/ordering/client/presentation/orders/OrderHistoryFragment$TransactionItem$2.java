/*
 * Click handler for a history row's heart icon that creates or toggles the favorite for the row's
 * order and submits it through the host fragment. It reports an analytics event whenever the
 * outcome is an active favorite. The event goes through the tracking aspect, using a join point
 * static part that is built once when the class loads.
 */
package com.cyvivex.ordering.client.presentation.orders;

import android.view.View;

import com.cyvivex.ordering.client.model.Favorite;
import com.cyvivex.ordering.common.model.Order;
import com.orhanobut.tracklytics.FixedAttribute;
import com.orhanobut.tracklytics.TrackEvent;
import com.orhanobut.tracklytics.TrackerAspect;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OrderHistoryFragment$TransactionItem$2 implements View.OnClickListener {
    /**
     * Null until the static initializer runs; each analytics call pairs it with this listener to
     * form a join point.
     */
    private static JoinPoint.StaticPart addFavoriteJoinPoint = null;
    final OrderHistoryFragment.TransactionItem this$1;

    static {
        initAddFavoriteJoinPoint();
    }

    private static void initAddFavoriteJoinPoint() {
        Factory factory = new Factory("OrderHistoryFragment.java", OrderHistoryFragment$TransactionItem$2.class);
        addFavoriteJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2",
                        "sendAddActiveFavoriteAnalytics",
                        "com.cyvivex.ordering.client.presentation.orders.OrderHistoryFragment$TransactionItem$2",
                        "",
                        "",
                        "",
                        "void"),
                493);
    }

    OrderHistoryFragment$TransactionItem$2(OrderHistoryFragment.TransactionItem item) {
        this.this$1 = item;
    }

    @Override
    public void onClick(View v) {
        // The fragment's order-to-favorite map; a missing key and a null value both mean the order
        // has no favorite yet.
        OrderHistoryFragment fragment = this$1.getHostFragment();
        Map<Order, Favorite> favoriteOrderMap = fragment.getFragmentData();
        Favorite favorite = favoriteOrderMap.get(this$1.order);
        // No favorite yet: one is created already active and submitted with request id 47002,
        // which doSubmitData sends as an add.
        if (favorite == null) {
            favorite = new Favorite();
            favorite.setOrder(this$1.order);
            favorite.setActive(true);
            fragment.submitData(new Favorite[]{favorite}, 47002);
            sendAddActiveFavoriteAnalytics();
        } else {
            // The cached Favorite is flipped in place before submitting, so the map already holds
            // the new state; 47003 takes doSubmitData's update branch. Turning a favorite off
            // sends no event.
            favorite.setActive(!favorite.isActive());
            fragment.submitData(new Favorite[]{favorite}, 47003);
            if (favorite.isActive()) {
                sendAddActiveFavoriteAnalytics();
            }
        }
    }

    @FixedAttribute(a = "screen", b = "history_page")
    @TrackEvent(a = "cart_summary_add_favorite_btn", c = "button_press")
    private void sendAddActiveFavoriteAnalytics() {
        try {
            // The state array order must match what the closure reads: listener at index 0, join
            // point at index 1.
            JoinPoint point = Factory.makeJP(addFavoriteJoinPoint, this, this);
            TrackerAspect aspect = TrackerAspect.a();
            Object[] state = {this, point};
            aspect.a(new OrderHistoryFragment$TransactionItem$2$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // The tracked method has no work of its own; the aspect records the event
    static final void recordAddFavorite(OrderHistoryFragment$TransactionItem$2 listener, JoinPoint point) {
    }

    /**
     * The cast to T is unchecked and T is inferred as RuntimeException at the call site, so the
     * original throwable propagates unwrapped and undeclared; no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
