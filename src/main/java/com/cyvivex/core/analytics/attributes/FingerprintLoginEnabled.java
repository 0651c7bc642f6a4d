package com.cyvivex.core.analytics.attributes;

/**
 * Attribute key only; this class defines no values for it.
 */
public class FingerprintLoginEnabled {

    /**
     * Indicates if the fingerprint login is enabled.
     */
    public static final String ATTRIBUTE_NAME = "fingerprint_login_enabled";
    
}
