/*
 * Compares objects by a key that a subclass extracts, and substitutes the default key when the
 * object or its extracted key is null, so nulls sort as the default key does.
 */
package com.cyvivex.ordering.common.util;

import java.util.Comparator;

public abstract class NullableComparator<T, V extends Comparable<V>> implements Comparator<T> {

    @Override
    public final int compare(T t, T t2) {
        return resolveComparable(t).compareTo(resolveComparable(t2));
    }

    private V resolveComparable(T instance) {
        V comparable = instance == null ? getDefaultComparable() : getComparable(instance);
        return comparable == null ? getDefaultComparable() : comparable;
    }

    protected abstract V getComparable(T instance);

    protected abstract V getDefaultComparable();
}
