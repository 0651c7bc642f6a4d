/*
 * Ordering environment that also supplies a base URL for web views.
 */
package com.cyvivex.ordering.common.spi;

public interface AdminUserEnvironment extends OrderingEnvironment {

    public String getBaseWebViewUrl();
}
