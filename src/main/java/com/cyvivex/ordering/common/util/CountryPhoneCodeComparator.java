package com.cyvivex.ordering.common.util;

import androidx.annotation.Nullable;

import com.cyvivex.ordering.common.model.CountryCode;

import java.util.Comparator;

/**
 * A comparator used to sort country phone codes
 */
public class CountryPhoneCodeComparator implements Comparator<CountryCode> {
    @Override
    public int compare(final @Nullable CountryCode object1, final @Nullable CountryCode object2) {
        // Make sure to check for null objects
        final String name1 = object1 != null ? object1.getCountryName() : null;
        final String name2 = object2 != null ? object2.getCountryName() : null;

        // Make sure to check for null names
        if (name1 == null) {
            // Null entries and entries with null names sort after all named ones, and two such
            // entries compare equal.
            return name2 == null ? 0 : 1;
        } else if (name2 == null) {
            return -1;
        }

        // String.compareTo is case-sensitive and not locale-aware, so uppercase letters sort
        // before lowercase ones.
        return name1.compareTo(name2);
    }
}
