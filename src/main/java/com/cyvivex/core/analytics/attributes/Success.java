/*
 * Analytics success key, whose values are the strings "1" and "0".
 */
package com.cyvivex.core.analytics.attributes;

public class Success {

    public static final String ATTRIBUTE_NAME = "success";

    // possible values
    public static final String TRUE = "1";
    public static final String FALSE = "0";

}
