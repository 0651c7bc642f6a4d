/*
 * Icepick bundler that stores an Object[] as a nested Bundle built by BundleUtils and reads it
 * back with its recorded array type.
 */
package com.cyvivex.core.util;

import android.os.Bundle;

import icepick.Bundler;

public class ArrayBundler implements Bundler<Object[]> {

    @Override
    public void put(String s, Object[] array, Bundle bundle) {
        bundle.putBundle(s, BundleUtils.toBundle(array));
    }

    @Override
    public Object[] get(String s, Bundle bundle) {
        Object object = BundleUtils.toObject(bundle.getBundle(s));

        return (Object[]) object;
    }

}
