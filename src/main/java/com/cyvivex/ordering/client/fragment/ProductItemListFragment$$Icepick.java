/*
 * Saves the fragment's filter category into a Bundle under the key "filter" and reads it back; on
 * save the superclass state is written first, and on restore it is read last.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.Bundle;

import com.cyvivex.ordering.common.model.ProductCategory;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class ProductItemListFragment$$Icepick<T extends ProductItemListFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.ordering.client.fragment.ProductItemListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle leaves filter untouched and skips the superclass restore as well.
    if (state == null) {
      return;
    }
    target.filter = (ProductCategory) H.getSerializable(state, "filter");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "filter", target.filter);
  }
}
