/*
 * Login response read by Gson, holding an access token, an SSO token and the user, exposed through
 * read-only getters.
 */
package com.cyvivex.ordering.common.model;

import com.google.gson.annotations.SerializedName;

public class JWT {

    @SerializedName("access_token")
    private String jwtToken;

    @SerializedName("sso_token")
    private String ssoToken;

    private User user;

    public String getJwtToken() {
        return jwtToken;
    }

    public User getUser() {
        return user;
    }

    public String getSsoToken() {
        return ssoToken;
    }
}
