/*
 * Saves the cart fragment's selected time and selected address into a Bundle and reads them back,
 * chaining to the parent saver for the inherited fields.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.Bundle;

import com.cyvivex.ordering.common.model.Address;

import icepick.Bundler;
import icepick.Injector;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CartItemsFragment$$Icepick<T extends CartItemsFragment> extends com.cyvivex.ordering.client.fragment.CartFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  /**
   * The helper is given this class's name and the bundler map. The map is never filled here, so
   * the plain Serializable and Parcelable helpers handle both fields.
   */
  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.ordering.client.fragment.CartItemsFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means a fresh start: the fields keep their defaults, and the parent restore is
    // skipped too.
    if (state == null) return;
    target.selectedTime = (Date) H.getSerializable(state, "selectedTime");
    target.selectedAddress = (Address) H.getParcelable(state, "selectedAddress");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The parent's fields are written first. Restore reads them in the opposite order, which works
    // because each field has its own key.
    super.save(target, state);
    H.putSerializable(state, "selectedTime", target.selectedTime);
    H.putParcelable(state, "selectedAddress", target.selectedAddress);
  }
}
