/*
 * Contract for a tree of checkable filters. Each has a name and key, may hold sub-filters, keeps a
 * checked state, builds its own View, and reports check changes to an OnCheckedChangeListener.
 */
package com.cyvivex.ordering.common.model;

import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface Filter extends Serializable, Comparable {

    public String getName();

    public String getKey();

    public boolean isUserCheckable();

    public boolean isCountable();

    public int getCheckedCount();

    public Set<? extends Filter> getParamFilters();

    public <T extends Filter> T findFirstCheckedFilter(Class<T> filterClass);

    public boolean isChecked();

    void setChecked(boolean checked);

    View getView(ViewGroup parent, OnCheckedChangeListener listener);

    interface OnCheckedChangeListener {

        public void onCheckedChanged(Filter filter, boolean checked);

    }

    public <T extends Filter> List<T> findSubFiltersByType(Class<T> typeClass);

    /**
     * includeSelf decides whether this filter can appear in its own result list.
     */
    public <T extends Filter> List<T> findSubFiltersByType(Class<T> typeClass, boolean includeSelf);

    public Filter[] getSubFilters();

}
