/*
 * Intent action and extra names for cloud messages and the forgot-password browser.
 */
package com.cyvivex.ordering.common.spi;

public interface Launcher {

    /**
     * Interface fields are implicitly static final. Unlike the other two, this value begins with a
     * dot and has no package part.
     */
    public static String ACTION_HANDLE_CLOUD_MESSAGE = ".HANDLE_CLOUD_MESSAGE";
    public static String PARAM_CLOUD_MESSAGE = "com.cyvivex.ordering.CLOUD_MESSAGE";
    public static String ACTION_OPEN_FORGOT_PASSWORD_WEB_BROWSER =
            "com.cyvivex.ordering.OPEN_FORGOT_PASSWORD_WEB_BROWSER";

}
