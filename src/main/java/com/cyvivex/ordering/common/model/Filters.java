/*
 * Static helpers that compare checked state between filter arrays, recursing into sub-filters, and
 * copy checked state across matching filters.
 */
package com.cyvivex.ordering.common.model;

import java.util.Arrays;
import java.util.Collection;

public class Filters {

    public static boolean isCheckedChanged(Filter filter, Filter another) {
        return isCheckedChanged(new Filter[]{filter}, new Filter[] {another});
    }

    public static boolean isCheckedChanged(Filter[] one, Filter[] other) {
        // Arrays that differ by element equals count as changed straight away. Only equal arrays
        // go on to a per-element comparison of checked state.
        boolean isChanged = !Arrays.equals(one, other);
        if(!isChanged && one != null) {
            for(int i = 0; i < one.length; i++) {
                if(one[i] != null) {
                    // Also recurses into sub-filters. Two equal parents, both checked, still
                    // report a change if one child is checked on one side only.
                    isChanged = one[i].isChecked() != other[i].isChecked() || isCheckedChanged(one[i].getSubFilters(), other[i].getSubFilters());
                }
                if(isChanged) {//if checked has changed, no need to continue to check
                    break;
                }
            }
        }
        return isChanged;
    }

    public static boolean equals(Filter[] one, Filter[] other) {
        return Arrays.equals(one, other);
    }

    private static Filter[] toFilterArray(Collection<? extends Filter> filters) {
        return filters.toArray(new Filter[filters.size()]);
    }

    public static boolean isCheckedChanged(Collection<? extends Filter> one, Collection<? extends Filter> other) {
        return isCheckedChanged(toFilterArray(one), toFilterArray(other));
    }

    public static void copyCheckedState(Filter source, Filter destination) {
        copyCheckedState(new Filter[]{source}, new Filter[] {destination});
    }

    /**
     * Despite the parameter names, filters in the first array are updated: each takes the checked
     * state of every equal filter in the second array. A null array means nothing is done.
     */
    public static void copyCheckedState(Filter[] previousCheckState, Filter[] newCheckState) {
        if(previousCheckState != null && newCheckState != null) {
            for(Filter filterWithCheckedState : newCheckState) {
                for(int i = 0; i < previousCheckState.length; i++) {
                    if(previousCheckState[i].equals(filterWithCheckedState)) {
                        previousCheckState[i].setChecked(filterWithCheckedState.isChecked());
                    }
                }
            }
        }
    }
}
