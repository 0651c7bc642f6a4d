/*
 * Background service whose processMessage hands each analytics event to an AnalyticsReporter,
 * wrapped in a one-element array. The reporter comes from the Application when it implements
 * AnalyticsProvider. createReporter never returns null: when the application offers no reporter,
 * it falls back to one whose methods do nothing.
 */
package com.cyvivex.core.analytics.spi;

import android.app.Application;
import android.content.Context;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.core.service.AbstractAPIProviderCreator;
import com.cyvivex.core.service.BackgroundAPICallerService;
import com.cyvivex.core.spi.APIProvider;

public abstract class AnalyticsReporterService extends
        BackgroundAPICallerService<AnalyticsReporter, AnalyticsEvent> {

    @Override
    protected void processMessage(AnalyticsReporter apiProvider,
            AnalyticsEvent message) throws FansException {
        // Each event is sent on its own, so a reporter receives arrays of length one from this
        // path.
        apiProvider.notifyAnalytics(new AnalyticsEvent[] { message });
    }

    /**
     * Lets callers check the same condition createReporter uses; getApplicationContext() must
     * return an Application or the cast fails.
     */
    protected static boolean isApplicationAnalyticsReporter(Context context) {
        Application application = (Application) context.getApplicationContext();
        return application instanceof AnalyticsProvider;
    }

    @Override
    protected APIProviderCreator<AnalyticsReporter> getAPIProviderCreator() {
        return new AbstractAPIProviderCreator() {
            @Override
            public APIProvider instantiate(Context context) {
                return createReporter(context);
            }

            public AnalyticsReporter createReporter(Context context) {
                AnalyticsReporter reporter = null;
                Application application = (Application) context
                        .getApplicationContext();
                if (application instanceof AnalyticsProvider) {
                    reporter = ((AnalyticsProvider) application)
                            .getAnalyticsReporter();
                }
                // Covers both an application that is not a provider and a provider that returns
                // null.
                if (reporter == null) {
                    reporter = new AnalyticsReporter() {
                        @Override
                        public void notifyAnalytics(AnalyticsEvent[] record) {
                        }

                        @Override
                        public void close() {
                        }
                    };
                }
                return reporter;
            }
        };
    }
}
