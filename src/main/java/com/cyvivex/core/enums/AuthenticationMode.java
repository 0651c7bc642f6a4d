/*
 * Authentication screen modes, each with a title string resource. A mode travels as a Serializable
 * intent extra keyed by this enum's class name.
 */
package com.cyvivex.core.enums;

import android.content.Intent;

import com.cyvivex.core.R;

public enum AuthenticationMode {
    /**
     * 0 is not a valid resource id, so this mode has no title string.
     */
    ALREADY_LOGGED_IN(0),
    LOG_IN(R.string.fe_label_login_login),
    SIGN_UP(R.string.fe_label_signup_signup),
    ;

    public final int titleResource;

    AuthenticationMode(int titleResource) {
        this.titleResource = titleResource;
    }

    public void putToIntent(Intent intent) {
        intent.putExtra(getExtraKey(), this);
    }

    public static AuthenticationMode getFromIntent(Intent intent) {
        return (AuthenticationMode) intent.getExtras().get(getExtraKey());
    }

    private static String getExtraKey() {
        return AuthenticationMode.class.getName();
    }
}
