/*
 * Adds grant_type=client_credentials to the parameters the base JWTAuth supplies, for a token
 * request made with client credentials.
 */
package com.cyvivex.ordering.common.impl;

import com.cyvivex.core.util.SimpleUrlParam;
import com.cyvivex.core.util.UrlParam;
import com.cyvivex.ordering.common.spi.JWTAuth;

import java.util.Set;

public class ClientJWTAuth extends JWTAuth {

    @Override
    public Set<UrlParam> getUrlParams() {
        Set<UrlParam> params = super.getUrlParams();
        // Added to the set returned by the parent, so the base parameters travel along with it.
        params.add(new SimpleUrlParam() {
            @Override
            public String getParamName() {
                return "grant_type";
            }
            @Override
            public Object getParamValue() { return "client_credentials";
            }
        });
        return params;
    }
}
