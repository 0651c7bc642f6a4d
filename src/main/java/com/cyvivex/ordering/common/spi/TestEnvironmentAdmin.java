/*
 * Environment admin whose only change is the base web-view URL, built by ApplicationSettings from
 * the "ocms" key and this instance.
 */
package com.cyvivex.ordering.common.spi;

import com.cyvivex.core.spi.ApplicationSettings;

public class TestEnvironmentAdmin extends EnvironmentAdmin {
    public TestEnvironmentAdmin(final OrderingEnvironment environment) {
        super(environment);
    }

    @Override
    public String getBaseWebViewUrl() {
        return ApplicationSettings.buildWebViewUrl("ocms", this);
    }
}
