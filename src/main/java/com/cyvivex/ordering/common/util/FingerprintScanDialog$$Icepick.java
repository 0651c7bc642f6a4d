/*
 * Saves and restores the authenticated flag of FingerprintScanDialog in a Bundle, so a recreated
 * dialog keeps whether a fingerprint already matched. The Injector helper prefixes keys with the
 * class name. save writes after the superclass, and restore reads before it.
 */
package com.cyvivex.ordering.common.util;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class FingerprintScanDialog$$Icepick<T extends FingerprintScanDialog> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.ordering.common.util.FingerprintScanDialog$$Icepick.", BUNDLERS);



  @Override public void restore(T target, Bundle state){
    // A null bundle means there is no saved state, so the field keeps its default of false.
    if (state == null) return;



    target.authenticated = H.getBoolean(state, "authenticated");

    super.restore(target,state);
  }
  @Override public void save(T target, Bundle state){
    super.save(target,state);

    H.putBoolean(state, "authenticated", target.authenticated);
  }
}
