/*
 * Saves and restores the fragment's current pager page and pending payment method id in a Bundle,
 * through an icepick Helper built with this class's name as key prefix.
 */
package com.cyvivex.wallet.fragment;

import android.os.Bundle;

import java.util.Map;

public class WalletFragment$$Icepick<T extends com.cyvivex.wallet.fragment.WalletFragment> extends icepick.Injector.Object<T> {
  private static final Map<String, icepick.Bundler<?>> BUNDLERS = new java.util.HashMap<>();
  private static final icepick.Injector.Helper H = new icepick.Injector.Helper("com.cyvivex.wallet.fragment.WalletFragment$$Icepick.", BUNDLERS);
  /**
   * Returns at once on a null bundle; otherwise it reads this class's fields first and then lets
   * the superclass injector restore its own.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.currentPage = H.getInt(state, "currentPage");
    target.paymentMethodId = H.getString(state, "paymentMethodId");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The superclass writes first; then this class adds its two fields under the same keys that
    // restore reads.
    super.save(target, state);
    H.putInt(state, "currentPage", target.currentPage);
    H.putString(state, "paymentMethodId", target.paymentMethodId);
  }
}
