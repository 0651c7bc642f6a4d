package com.cyvivex.core.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Similar to {@link java.util.Collections} but for Arrays, there is
 * {@link android.text.TextUtils#join(CharSequence, Object[])} but nothing
 * but collections for normal sorting or not null asList.  This class
 * also doesn't perform the checks to see if the array is sortable,
 * so checks must be done prior to ensure sortability
 * (AKA {@link java.lang.Comparable} objects)
 */
public class ArrayUtils
{
    /**
     * Performs a sort, but also checks to ensure the array isn't null first
     * @param array the array to be sorted
     * @param <T> the array data type
     */
    public static <T> void nullableSort(T[] array) {
        // Null is a no-op. Elements must be mutually comparable, or Arrays.sort throws
        // ClassCastException.
        if (array != null) {
            Arrays.sort(array);
        }
    }

    /**
     * Converts an array to a list even if the array is null and return an empty list
     * @param array the array to be transformed
     * @param <T> the array data type
     * @return an empty list if we have a null array otherwise convert the array to a list
     * and return the list version of the array which includes the same objects
     */
    public static <T> List<T> nullableAsList(T[] array) {
        // For a non-null array the list is fixed-size and backed by it, so add and remove throw
        // and set writes through. The null case gives a mutable list.
        return array == null ? new ArrayList<T>() : Arrays.asList(array);
    }
}
