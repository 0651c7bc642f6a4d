/*
 * Supplies the parameters of a password-grant token request. It keeps the username and password
 * given to its constructor and adds them, with grant_type set to "password", to the parameters its
 * JWTAuth parent returns.
 */
package com.cyvivex.ordering.common.impl;

import com.cyvivex.core.util.SimpleUrlParam;
import com.cyvivex.core.util.UrlParam;
import com.cyvivex.ordering.common.spi.JWTAuth;

import java.util.Set;

public class PasswordJWTAuth extends JWTAuth {


    private String username;
    private String password;

    public PasswordJWTAuth(String username, String password) {

        this.username = username;
        this.password = password;
    }

    @Override
    public Set<UrlParam> getUrlParams() {

        // The three parameters are added to whatever set the parent returns, so any parameters the
        // parent supplies are kept alongside them.
        Set<UrlParam> urlParams = super.getUrlParams();

        urlParams.add(new SimpleUrlParam() {
            @Override
            public Object getParamValue() {
                // Read from the outer instance each time the parameter value is requested, not
                // copied when the parameter is created.
                return PasswordJWTAuth.this.username;
            }

            @Override
            public String getParamName() {
                return "username";
            }
        });

        urlParams.add(new SimpleUrlParam() {
            @Override
            public Object getParamValue() {
                return PasswordJWTAuth.this.password;
            }

            @Override
            public String getParamName() {
                return "password";
            }
        });

        urlParams.add(new SimpleUrlParam() {
            @Override
            public String getParamName() {
                return "grant_type";
            }

            @Override
            public Object getParamValue() {
                // "password" is the OAuth 2.0 grant type name for the resource owner password
                // credentials grant.
                return "password";
            }
        });

        return urlParams;
    }
}
