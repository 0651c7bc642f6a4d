/*
 * Copies the fragment's orderId field into a saved-state Bundle and back through a shared
 * Injector.Helper, and chains to the parent injector so inherited saved fields travel with it.
 */
package com.cyvivex.ordering.client.presentation.orders;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class OrderListFragment$$Icepick<T extends OrderListFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.ordering.client.presentation.orders.OrderListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means nothing was saved, so orderId and any parent state keep their current
    // values.
    if (state == null) {
      return;
    }
    target.orderId = H.getString(state, "orderId");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "orderId", target.orderId);
  }

}
