/*
 * Holds only the string key "did_activate" for one analytics attribute.
 */
package com.cyvivex.core.analytics.attributes;

public class DidActivate {

    public static final String ATTRIBUTE_NAME = "did_activate";

}
