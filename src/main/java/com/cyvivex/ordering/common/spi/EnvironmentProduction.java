/*
 * Shared base for Prod and Pre-prod. It gives the production error-reporting key and image
 * service, isProduction true, no AppsFlyer key and the platform.example domain.
 */
package com.cyvivex.ordering.common.spi;

import android.content.Context;

import com.cyvivex.ordering.common.R;

public abstract class EnvironmentProduction extends AbstractEnvironment {

    @Override
    public String getSentryAPIKey(Context context) {
        return context.getString(R.string.prod_sentry_key);
    }

    @Override
    public String getThumborUrl(Context context) {
        return context.getString(R.string.fe_image_service_url_prod);
    }

    @Override
    public String getThumborKey(Context context) {
        return context.getString(R.string.fe_image_service_key_prod);
    }

    @Override
    public boolean isProduction() {
        return true;
    }

    @Override
    public String getAppsFlyerDevKey(Context context) {
        // Null here as well, as in the non-production base.
        return null;
    }

    @Override
    public String getDomainName() {
        return "platform.example";
    }
}
