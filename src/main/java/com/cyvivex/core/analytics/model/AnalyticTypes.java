/*
 * Lists the string values for the kinds of interaction an analytics event can record, from scrolls
 * and button presses to keyboard entry and API calls.
 */
package com.cyvivex.core.analytics.model;

public class AnalyticTypes{

    public static final String SCROLL  = "scroll";
    public static final String CELL_SELECT  = "cell_select";
    public static final String BUTTON_PRESS  = "button_press";
    public static final String BLUR  = "blur";
    public static final String SCREEN_CHANGE  = "screen_change";
    public static final String ALERT_DISPLAY  = "alert_display";
    public static final String ALERT_DISMISS  = "alert_dismiss";
    public static final String KEYBOARD_ENTRY  = "keyboard_entry";
    public static final String API_CALL  = "api_call";

    /**
     * The constructor sets nothing, so an instance carries no state.
     */
    public AnalyticTypes() {
    }
}
