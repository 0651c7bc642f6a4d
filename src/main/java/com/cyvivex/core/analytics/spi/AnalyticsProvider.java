package com.cyvivex.core.analytics.spi;

/**
 * Common interface for retrieving analytics logger from Application instances.
 */
public interface AnalyticsProvider {

    /**
     * @return The instance of analytics reporter that should be used by the
     * application.
     */
    AnalyticsReporter getAnalyticsReporter();
}
