// Stand-in for the Facebook SDK's AccessToken (Facebook login can't be reached here): the token the
// stand-in login gives for the entered account. Members named as the app calls them.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The current access token, or null when nobody is logged in. */
    public static synchronized AccessToken a() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    /** The token string. */
    public String d() {
        return token;
    }

    /** The Facebook user id (here the entered account). */
    public String m() {
        return userId;
    }
}
