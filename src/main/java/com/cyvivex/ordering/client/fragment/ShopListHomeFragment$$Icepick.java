/*
 * Saves and restores two ShopListHomeFragment fields, the location-found flag and the shop filter,
 * in a state Bundle through Icepick's helper, which is given this class's qualified name as its
 * key prefix. A null bundle leaves the fragment unchanged, and the filter is stored as a
 * Serializable.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.Bundle;

import com.cyvivex.ordering.common.model.ShopFilter;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ShopListHomeFragment$$Icepick<T extends ShopListHomeFragment> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final Injector.Helper H = new Injector.Helper("com.cyvivex.ordering.client.fragment.ShopListHomeFragment$$Icepick.", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        // The fields are restored before the superclass step runs, while save writes them after
        // the superclass step.
        if (state == null) {
            return;
        }
        target.foundLocationManuallyOrByGPS = H.getBoolean(state, "foundLocationManuallyOrByGPS");
        target.filter = (ShopFilter) H.getSerializable(state, "filter");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putBoolean(state, "foundLocationManuallyOrByGPS", target.foundLocationManuallyOrByGPS);
        H.putSerializable(state, "filter", target.filter);
    }
}
