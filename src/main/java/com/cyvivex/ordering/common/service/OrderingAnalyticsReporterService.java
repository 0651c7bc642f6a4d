/*
 * Sends analytics events through a JobIntentService queue. The static helpers wrap the event in an
 * Intent extra and enqueue it, but only when this app is the analytics reporter; processing the
 * work is left to the parent class.
 */
package com.cyvivex.ordering.common.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.analytics.spi.AnalyticsReporterService;

public class OrderingAnalyticsReporterService extends AnalyticsReporterService {
    public static void reportAnalyticsEvent(Context context, AnalyticsEvent event) {
        Intent intent = new Intent();
        intent.putExtra("com.cyvivex.core.MESSAGE", event);
        // When the check is false, the event is dropped without being queued.
        if (isApplicationAnalyticsReporter(context)) {
            // JobIntentService needs one fixed job id per service class, here 1003, on every
            // enqueueWork call.
            JobIntentService.enqueueWork(context, OrderingAnalyticsReporterService.class, 1003, intent);
        }
    }

    public static void sendAnalyticsEvent(Context context, AnalyticOptions options, String category, String action) {
        reportAnalyticsEvent(context, new AnalyticsEvent(category, action, options));
    }
}
