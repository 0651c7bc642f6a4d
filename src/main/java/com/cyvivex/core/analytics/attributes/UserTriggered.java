/*
 * Holds only the string key "user_triggered" for one analytics attribute.
 */
package com.cyvivex.core.analytics.attributes;

public class UserTriggered {

    public static final String ATTRIBUTE_NAME = "user_triggered";

}
