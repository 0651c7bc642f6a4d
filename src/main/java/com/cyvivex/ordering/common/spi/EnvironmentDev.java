/*
 * Dev environment: identifier "dev", display name "Dev" and the dev error-reporting key, with the
 * rest inherited from the non-production base.
 */
package com.cyvivex.ordering.common.spi;

import android.content.Context;

import com.cyvivex.ordering.common.R;

public abstract class EnvironmentDev  extends EnvironmentNonProduction {

    @Override
    public String getSentryAPIKey(Context context) {
        return context.getString(R.string.dev_sentry_key);
    }

    @Override
    public String getEnvironmentDisplayString() {
        return "Dev";
    }

    @Override
    public String getEnvironmentIdentifier() {
        return "dev";
    }
}
