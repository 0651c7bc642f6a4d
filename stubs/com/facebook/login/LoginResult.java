// Stand-in for the Facebook SDK's LoginResult (Facebook login can't be reached here).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** The new access token. */
    public AccessToken a() {
        return accessToken;
    }
}
