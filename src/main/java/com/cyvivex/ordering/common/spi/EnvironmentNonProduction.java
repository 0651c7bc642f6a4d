/*
 * Shared base for Dev, QA and Local. It returns the dev/QA image service URL and key, isProduction
 * false, no AppsFlyer key and the apps.vendor.example domain.
 */
package com.cyvivex.ordering.common.spi;

import android.content.Context;

import com.cyvivex.ordering.common.R;

public abstract class EnvironmentNonProduction extends AbstractEnvironment {

    @Override
    public String getThumborUrl(Context context) {
        // EnvironmentLocal overrides this and the key below.
        return context.getString(R.string.fe_image_service_url_dev_qa);
    }

    @Override
    public String getThumborKey(Context context) {
        return context.getString(R.string.fe_image_service_key_dev_qa);
    }

    @Override
    public boolean isProduction() {
        return false;
    }

    @Override
    public String getAppsFlyerDevKey(Context context) {
        // Null: no AppsFlyer key outside production.
        return null;
    }

    @Override
    public String getDomainName() {
        return "apps.vendor.example";
    }
}
