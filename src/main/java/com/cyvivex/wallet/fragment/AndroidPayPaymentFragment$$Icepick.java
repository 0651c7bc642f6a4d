/*
 * Saves the fragment's loadedMaskedWallet flag into a Bundle and reads it back, so a recreated
 * fragment knows whether the masked-wallet request was already sent.
 */
package com.cyvivex.wallet.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

public class AndroidPayPaymentFragment$$Icepick<T extends AndroidPayPaymentFragment> extends Injector.Object<T> {
  private static final java.util.HashMap<String, Bundler<?>> BUNDLERS = new java.util.HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.wallet.fragment.AndroidPayPaymentFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // With no saved state, the field keeps its default and the parent restore is skipped as well.
    if (state == null) {
      return;
    }
    target.loadedMaskedWallet = H.getBoolean(state, "loadedMaskedWallet");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "loadedMaskedWallet", target.loadedMaskedWallet);
  }
}
