package com.cyvivex.core.analytics.spi;

/**
 * Keys shared by code that fills and reads analytics message Bundles.
 */
public interface AnalyticsParams {
    /**
     * Bundle key for the value parameter of an analytics message.
     */
    public static final String KEY_VALUE = "val";
    /**
     * Bundle key for the success parameter of an analytics message.
     */
    public static final String KEY_SUCCESS = "success";
}
