/*
 * Saves and restores TrackOrderFragment's three @State fields (jalranoTask, duration,
 * orderArrived) in a Bundle through Icepick's helper, keyed by field name under this class's
 * prefix. save lets the superclass injector write first and then adds these fields; restore reads
 * them back and then chains to the superclass.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.Bundle;

import com.cyvivex.ordering.client.model.JalranoTask;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TrackOrderFragment$$Icepick<T extends TrackOrderFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.ordering.client.fragment.TrackOrderFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so every field keeps its initializer, for
    // example duration stays "-".
    if (state == null) {
      return;
    }
    target.jalranoTask = (JalranoTask) H.getSerializable(state, "jalranoTask");
    target.duration = H.getString(state, "duration");
    target.orderArrived = H.getBoolean(state, "orderArrived");
    {
      super.restore(target, state);
    }
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "jalranoTask", target.jalranoTask);
    H.putString(state, "duration", target.duration);
    H.putBoolean(state, "orderArrived", target.orderArrived);
  }
}
