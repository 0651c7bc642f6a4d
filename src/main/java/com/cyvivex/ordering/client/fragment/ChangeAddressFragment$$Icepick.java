/*
 * Saves ChangeAddressFragment's deliveryAddress field into a Bundle as a Parcelable under the key
 * "deliveryAddress", and restores it from there, chaining to the superclass injector.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.Bundle;

import com.cyvivex.ordering.common.model.Address;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ChangeAddressFragment$$Icepick<T extends ChangeAddressFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.ordering.client.fragment.ChangeAddressFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null state leaves the field as onCreate set it from the arguments.
    if (state == null) {
      return;
    }
    target.deliveryAddress = (Address) H.getParcelable(state, "deliveryAddress");
    // restore sets this class's field before calling the superclass, while save calls the
    // superclass first.
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "deliveryAddress", target.deliveryAddress);
  }
}
