/*
 * Queues analytics events for background delivery through the inherited reporter service, wrapping
 * each event in an Intent extra.
 */
package com.cyvivex.coupons.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.analytics.spi.AnalyticsReporterService;

public class CouponsAnalyticsReporterService extends AnalyticsReporterService {

    public static void reportAnalyticsEvent(Context context, AnalyticsEvent event) {
        Intent serviceIntent = new Intent();
        serviceIntent.putExtra("com.cyvivex.core.MESSAGE", event);
        // The event is enqueued only when isApplicationAnalyticsReporter returns true for the
        // context; otherwise it is dropped without error.
        if (isApplicationAnalyticsReporter(context)) {
            // JobIntentService expects the same job id on every enqueue for a given service class,
            // so 1001 should stay fixed.
            JobIntentService.enqueueWork(context, CouponsAnalyticsReporterService.class, 1001, serviceIntent);
        }
    }

    public static void sendAnalyticsEvent(Context context, AnalyticOptions options, String category, String action) {
        CouponsAnalyticsReporterService.reportAnalyticsEvent(context, new AnalyticsEvent(category, action, options));
    }
}
