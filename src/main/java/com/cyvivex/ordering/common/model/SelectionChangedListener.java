package com.cyvivex.ordering.common.model;

/**
 * Simple interface used to notify some action that the selection of a {@link Selectable}
 * has been changed.
 */

public interface SelectionChangedListener {
    /**
     * Receives the object whose selection changed, so one listener can serve several selectables.
     */
    void onSelectionChanged(Selectable object);
}
