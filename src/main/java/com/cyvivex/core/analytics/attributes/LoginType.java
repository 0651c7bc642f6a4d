/*
 * Analytics key for the login type, plus its three string values.
 */
package com.cyvivex.core.analytics.attributes;

public class LoginType {

    public static final String ATTRIBUTE_NAME = "login_type";

    // Login types
    public static final String EMAIL = "email";
    public static final String FACEBOOK = "facebook";
    public static final String FINGERPRINT = "fingerprint";
}
