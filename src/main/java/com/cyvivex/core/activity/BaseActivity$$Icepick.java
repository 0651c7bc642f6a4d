/*
 * Copies BaseActivity's PARENT_VIEW_ID into a saved-state Bundle and back through Icepick's
 * helper, so the container id survives recreation. Save writes the id after the superclass
 * injector runs, and restore reads it before that injector.
 */
package com.cyvivex.core.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity$$Icepick<T extends BaseActivity> extends Injector.Object<T> {

  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap();
  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.core.activity.BaseActivity$$Icepick.", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // A null bundle means a fresh start, so the field keeps the id it was just given.
    if(state == null) {
      return;
    } else {
      target.PARENT_VIEW_ID = H.getInt(state, "PARENT_VIEW_ID");
      super.restore(target, state);
    }
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "PARENT_VIEW_ID", target.PARENT_VIEW_ID);
  }
}
