/*
 * Copies the fragment's paging state (pageNumber, reachedLastPage and loading) into a Bundle and
 * back again, through an Icepick helper whose keys carry this class's name as a prefix.
 */
package com.cyvivex.wallet.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RewardHistoryFragment$$Icepick<T extends RewardHistoryFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.wallet.fragment.RewardHistoryFragment$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null Bundle leaves the target's fields as they are and also skips the superclass restore,
    // since the return comes before it.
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
