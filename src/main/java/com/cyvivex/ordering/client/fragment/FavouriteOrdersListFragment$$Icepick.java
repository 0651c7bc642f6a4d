/*
 * Saves the fragment's alreadyRequestedLogin flag into a Bundle and reads it back on restore. This
 * keeps onAPIProviderObtained from requesting login a second time after the fragment is recreated.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class FavouriteOrdersListFragment$$Icepick<T extends FavouriteOrdersListFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.ordering.client.fragment.FavouriteOrdersListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means there is no saved state, so the flag keeps its current value and the
    // superclass restore is skipped as well.
    if (state == null) {
      return;
    }
    target.alreadyRequestedLogin = H.getBoolean(state, "alreadyRequestedLogin");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "alreadyRequestedLogin", target.alreadyRequestedLogin);
  }
}
