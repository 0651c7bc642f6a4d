/*
 * Admin environment for production-side loaders, built around an existing ordering environment.
 */
package com.cyvivex.ordering.common.spi;

import com.cyvivex.core.spi.ApplicationSettings;

public class EnvironmentProdAdmin extends EnvironmentAdmin {
    /**
     * Package-private, so only this package's loaders can create it.
     */
    EnvironmentProdAdmin(OrderingEnvironment environment) {
        super(environment);
    }

    @Override
    public String getBaseWebViewUrl() {
        // Web-view base URL built from "ordering-manager" and this environment.
        return ApplicationSettings.buildWebViewUrl("ordering-manager", this);
    }
}
