/*
 * Declares the sink that receives batches of analytics events; it is also an APIProvider.
 */
package com.cyvivex.core.analytics.spi;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.spi.APIProvider;

public interface AnalyticsReporter extends APIProvider {

    void notifyAnalytics(AnalyticsEvent[] record);
}
