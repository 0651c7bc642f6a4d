/*
 * Starts third-party crash reporting and install tracking from the shared application settings,
 * and only when an environment has been set.
 */
package com.cyvivex.ordering.common;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.spi.OrderingApplicationSettings;
import com.cyvivex.ordering.common.spi.OrderingEnvironment;
import com.joshdholtz.sentry.Sentry;

import io.fabric.sdk.android.Fabric;

public abstract class OrderingApplication extends BaseApplication implements FansOrdering.FansApplication {

    @Override
    public void performPostInitializationSetup(Context application) {
        OrderingApplicationSettings settings = (OrderingApplicationSettings) FansOrdering.getApplicationSettings();
        // Settings are validated before any key is read. Each SDK is skipped when its key is null,
        // and Crashlytics starts only in a production environment.
        if (settings.isEnvironmentSet()) {
            settings.validate(application);
            OrderingEnvironment environment = (OrderingEnvironment) settings.getEnvironment();

            // Initialize Sentry client
            String sentryAPIKey = settings.getSentryAPIKey(this);
            if (sentryAPIKey != null) {
                Sentry.init(this, sentryAPIKey);
            }

            // Initialize Crashlytics if in production.
            if (environment.isProduction()) {
                Fabric.with(this, new Crashlytics());
            }

            // Initialize the AppsFlyer App Tracking based on the Dev Key
            String appsFlyerDevKey = settings.getAppsFlyerDevKey(application);
            if(appsFlyerDevKey != null){
                // Initialised with no conversion listener and the application context; tracking
                // then starts for this application.
                AppsFlyerLib.getInstance().init(appsFlyerDevKey, null, getApplicationContext());
                AppsFlyerLib.getInstance().startTracking(OrderingApplication.this);
            }
        }
    }
}
