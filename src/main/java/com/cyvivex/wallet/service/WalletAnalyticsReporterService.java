package com.cyvivex.wallet.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.analytics.spi.AnalyticsReporterService;

/**
 *
 * Implementation of a service that is used to report analytics events related to the Wallet product.
 */
public class WalletAnalyticsReporterService extends AnalyticsReporterService {

    /**
     * Starts this service to perform a reporting of the given {@code AnalyticsEvent}. If the service
     * is currently handling a event, the new one will be queued and handled when the first
     * event processing is finished.
     *
     * @param context The context used to enqueue the work
     * @param analyticsEvent The event to report
     */
    public static void reportAnalyticsEvent(Context context, AnalyticsEvent analyticsEvent) {
        Intent intent = new Intent();
        // The event travels under this extra key. Whatever reads the intent must use the same
        // string.
        intent.putExtra("com.cyvivex.core.MESSAGE", analyticsEvent);

        // When this check is false, nothing is enqueued and the event is silently dropped.
        if (isApplicationAnalyticsReporter(context)) {
            // JobIntentService requires the same job id, here 1002, for all work enqueued for one
            // service class.
            JobIntentService.enqueueWork(context,
                    WalletAnalyticsReporterService.class,
                    1002,
                    intent);
        }
    }

}
