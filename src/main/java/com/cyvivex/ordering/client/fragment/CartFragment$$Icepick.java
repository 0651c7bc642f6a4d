package com.cyvivex.ordering.client.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

/**
 * State injector of CartFragment, which the injectors of CartItemsFragment and
 * OrderSummaryFragment extend. CartFragment saves no fields of its own, so this only passes the
 * bundle on to the parent injector.
 */
public class CartFragment$$Icepick<T extends CartFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.ordering.client.fragment.CartFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved.
    if (state == null) {
      return;
    }
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
  }
}
