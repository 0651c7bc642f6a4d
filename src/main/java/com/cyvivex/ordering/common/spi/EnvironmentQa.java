/*
 * QA environment: identifier "qa", display name "QA" and the QA error-reporting key, with the
 * image service inherited from the non-production base.
 */
package com.cyvivex.ordering.common.spi;

import android.content.Context;

import com.cyvivex.ordering.common.R;

public abstract class EnvironmentQa  extends EnvironmentNonProduction {
    @Override
    public String getSentryAPIKey(Context context) {
        return context.getString(R.string.qa_sentry_key);
    }

    @Override
    public String getEnvironmentDisplayString() {
        return "QA";
    }

    @Override
    public String getEnvironmentIdentifier() {
        return "qa";
    }
}
