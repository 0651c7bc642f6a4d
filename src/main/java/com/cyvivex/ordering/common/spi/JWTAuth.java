/*
 * Gives the URL parameters for JWT authentication; this base version has none.
 */
package com.cyvivex.ordering.common.spi;

import com.cyvivex.core.util.UrlParam;

import java.util.HashSet;
import java.util.Set;

public class JWTAuth {

    public Set<UrlParam> getUrlParams() {
        // A new empty mutable set on each call, so callers can add to it without affecting others.
        return new HashSet<>();
    }
}
