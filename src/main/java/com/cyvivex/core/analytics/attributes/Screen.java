/*
 * Analytics key for the screen, plus three screen name values.
 */
package com.cyvivex.core.analytics.attributes;

public class Screen {

    public static final String ATTRIBUTE_NAME = "screen";

    public static final String SUMMARY = "summary";
    public static final String FAVORITES = "favorites";
    public static final String HISTORY_PAGE = "history_page";

}
