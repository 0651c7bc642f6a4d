package com.cyvivex.ordering.client.model;

import com.cyvivex.core.util.SimpleUrlParam;

/**
 * An extension of {@link com.cyvivex.core.util.SimpleUrlParam} which simply appends
 * a group id to a URL param.
 */
public class GroupFilter extends SimpleUrlParam {
    private Group group;

    public GroupFilter(Group group) {
        this.group = group;
    }

    @Override
    public Object getParamValue() {
        // Read on every call, so the value reflects the group's current id, or its shop's id when
        // it wraps a shop.
        return group.getId();
    }

    @Override
    public String getParamName() {
        return "group_id";
    }
}
