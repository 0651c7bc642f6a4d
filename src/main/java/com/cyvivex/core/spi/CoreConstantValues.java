package com.cyvivex.core.spi;

/**
 * Collection of misc constants.
 */
public interface CoreConstantValues {

    /**
     * Intent action name, prefixed with the package namespace to keep it distinct.
     */
    String ACTION_OPEN_WEB_BROWSER = "com.cyvivex.core.OPEN_WEB_BROWSER";
}
