/*
 * Copies the two animation flags of a StaggeredAnimationManager into a Bundle on save and back
 * onto the target on restore, and lets the superclass injector handle any state held by parent
 * types.
 */
package com.cyvivex.core.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class StaggeredAnimationManager$$Icepick<T extends com.cyvivex.core.fragment.StaggeredAnimationManager> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.core.fragment.StaggeredAnimationManager$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // Without a saved Bundle the fields keep the values they already have.
    if (state == null) return;
    target.animationStarted = H.getBoolean(state, "animationStarted");
    target.animationEnded = H.getBoolean(state, "animationEnded");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "animationStarted", target.animationStarted);
    H.putBoolean(state, "animationEnded", target.animationEnded);
  }
}
