package com.cyvivex.ordering.common.model;

/**
 * Generic interface for all object that can be individually selected.
 */

public interface Selectable {
    /**
     * Selection state, plus observers that track changes to it.
     */
    boolean isSelected();

    void setSelected(boolean selected);

    void addSelectionChangedListener(SelectionChangedListener observer);

    void removeSelectionChangedListener(SelectionChangedListener observer);
}
