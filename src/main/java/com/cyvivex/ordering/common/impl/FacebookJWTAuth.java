/*
 * Builds the URL parameters for a token request made with a Facebook identity: the parent's
 * parameters, plus external_id, access_token and grant_type=facebook. All three are added to the
 * set that super.getUrlParams returns.
 */
package com.cyvivex.ordering.common.impl;

import com.cyvivex.core.util.SimpleUrlParam;
import com.cyvivex.core.util.UrlParam;
import com.cyvivex.ordering.common.spi.JWTAuth;

import java.util.Set;

public class FacebookJWTAuth extends JWTAuth {

    /**
     * Package-private and not final, so it can change after construction; the parameter below
     * reads the field only when its value is asked for.
     */
    String externalId;
    String accessToken;

    /**
     * Constructor
     * @param externalId {@link String} externalId for facebook login
     * @param accessToken {@link String} facebook access token
     */
    public FacebookJWTAuth(String externalId,
                                String accessToken)
    {
        this.externalId = externalId;
        this.accessToken = accessToken;
    }

    @Override
    public Set<UrlParam> getUrlParams() {
        Set<UrlParam> params = super.getUrlParams();
        params.add(new SimpleUrlParam() {
            @Override
            public String getParamName() {
                return "external_id";
            }
            @Override
            public Object getParamValue() { return externalId; }
        });
        params.add(new SimpleUrlParam() {
            @Override
            public String getParamName() {
                return "access_token";
            }
            @Override
            public Object getParamValue() { return accessToken; }
        });
        // The grant type tells the token endpoint to check the Facebook credentials above instead
        // of client credentials.
        params.add(new SimpleUrlParam() {
            @Override
            public String getParamName() {
                return "grant_type";
            }
            @Override
            public Object getParamValue() { return "facebook"; }
        });
        return params;
    }
}
