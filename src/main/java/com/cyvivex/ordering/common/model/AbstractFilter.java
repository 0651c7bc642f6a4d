/*
 * Base for a tree of checkable shop filters that renders each filter as a checkable button.
 * Unchecking a filter unchecks its sub-filters, and lookups and checked counts walk the tree
 * depth-first, starting with the filter itself. getView inflates the button, and the click handler
 * set in onViewCreated flips the view, toggles the model and notifies the listener in that order.
 * Filters sort by key, then by name.
 */
package com.cyvivex.ordering.common.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.common.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFilter implements Filter {

    private boolean checked;
    /**
     * Filters start user-checkable, which also makes them countable by default.
     */
    private boolean userCheckable = true;

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * Only unchecking cascades, and only when uncheckSubFilters is true; checking a parent leaves
     * its sub-filters unchanged. Each sub-filter's setChecked(false) cascades again, so the whole
     * subtree gets cleared.
     */
    public void setChecked(boolean checked, boolean uncheckSubFilters) {
        this.checked = checked;
        if (!isChecked() && uncheckSubFilters) {
            for (Filter subFilter : getSubFilters()) {
                subFilter.setChecked(false);
            }
        }
    }

    @Override
    public <T extends Filter> List<T> findSubFiltersByType(Class<T> filterType) {
        return findSubFiltersByType(filterType, true);
    }

    @Override
    public <T extends Filter> List<T> findSubFiltersByType(Class<T> filterType, boolean includeThis) {
        List<T> subFiltersLikeThis = new ArrayList<>();
        // The unchecked cast is valid because isInstance confirmed the type.
        if (includeThis && filterType.isInstance(this)) {
            subFiltersLikeThis.add((T) this);
        }
        for (Filter filter : getSubFilters()) {
            // Each sub-filter is searched with includeThis true, so the result is a pre-order
            // list: this filter, then each sub-filter followed by its own matches.
            subFiltersLikeThis.addAll(filter.findSubFiltersByType(filterType));
        }
        return subFiltersLikeThis;
    }

    @Override
    public <T extends Filter> T findFirstCheckedFilter(Class<T> filterType) {
        // Returns the first checked match in that pre-order, or null when none is checked.
        for (T filter : findSubFiltersByType(filterType)) {
            if (filter.isChecked()) {
                return filter;
            }
        }
        return null;
    }

    @Override
    public boolean isUserCheckable() {
        return userCheckable;
    }

    @Override
    public int getCheckedCount() {
        // A checked, countable parent with two checked, countable children counts 1 + 1 + 1 = 3.
        // An unchecked parent counts 0 even when its children are checked, and a checked parent
        // that is not countable counts only its children.
        int checkedCount = isChecked() && isCountable() ? 1 : 0;
        if (isChecked()) {
            for (Filter subFilter : getSubFilters()) {
                checkedCount += subFilter.getCheckedCount();
            }
        }
        return checkedCount;
    }

    @Override
    public boolean isCountable() {
        return isUserCheckable();
    }

    public void setUserCheckable(boolean userCheckable) {
        this.userCheckable = userCheckable;
    }

    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public View getView(ViewGroup parent, final OnCheckedChangeListener checkListener) {
        // A layout id of -1 selects the default filter button layout.
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutResId() == -1 ? R.layout.fe_layout_shop_filter_button : getLayoutResId(),
                        parent,
                        false);
        if (itemView instanceof TextView) {
            ((TextView) itemView).setText(getName());
        }
        ((Checkable) itemView).setChecked(isChecked());
        onViewCreated(itemView, checkListener);
        return itemView;
    }

    protected void onViewCreated(final View itemView, final OnCheckedChangeListener checkedListener) {
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((Checkable) itemView).setChecked(!isChecked());
                toggle();
                checkedListener.onCheckedChanged(AbstractFilter.this, isChecked());
            }
        });
    }

    @Override
    public int compareTo(Object another) {
        boolean anotherIsFilter = another instanceof AbstractFilter;
        if (anotherIsFilter) {
            // Comparison uses keys first and names second. Anything that is not an AbstractFilter
            // compares as equal (0).
            int compare = Util.nullableCompare(getKey(), ((AbstractFilter)another).getKey());
            if (compare != 0) {
                return compare;
            }
        }
        if (anotherIsFilter) {
            int compare = Util.nullableCompare(getName(), ((AbstractFilter) another).getName());
            if (compare != 0) {
                return compare;
            }
        }
        return 0;
    }

    protected abstract int getLayoutResId();
}
