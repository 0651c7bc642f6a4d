/*
 * Saves and restores the fragment's paging fields pageNumber, reachedLastPage and loading through
 * a Bundle. Keys go to a helper built with a class-qualified prefix and a shared bundler map.
 * restore does nothing for a null bundle and sets the fields before calling the parent, while save
 * calls the parent first.
 */
package com.cyvivex.ordering.client.presentation.orders;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class OrderHistoryFragment$$Icepick<T extends OrderHistoryFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.ordering.client.presentation.orders.OrderHistoryFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.pageNumber = H.getInt(state, "pageNumber");
    target.reachedLastPage = H.getBoolean(state, "reachedLastPage");
    target.loading = H.getBoolean(state, "loading");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "pageNumber", target.pageNumber);
    H.putBoolean(state, "reachedLastPage", target.reachedLastPage);
    H.putBoolean(state, "loading", target.loading);
  }
}
