package com.cyvivex.core.analytics.attributes;

/**
 * Key whose values are the plain strings swipe and tap.
 */
public class SelectionType {

    /**
     * The type of interaction used to make a selection
     */
    public static final String ATTRIBUTE_NAME = "selection_type";

    // possible selection types
    public static final String SWIPE = "swipe";
    public static final String TAP = "tap";
}
