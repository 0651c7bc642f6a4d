/*
 * Settings for the admin app. It adds the web-view base URL, taken from the current environment,
 * and two forgot-password paths read from string resources. These three values are appended to the
 * parent's configuration object list. Default map coordinates are fixed and the same for every
 * environment.
 */
package com.cyvivex.ordering.common.spi;

import android.content.Context;

import com.cyvivex.ordering.common.R;

import java.util.List;

public abstract class AdminUserApplicationSettings <T extends OrderingProvider> extends OrderingApplicationSettings<AdminUserEnvironment, T> implements AdminUserSettings {

        public AdminUserApplicationSettings(Context context) {
        super(context);
    }

    @Override
    public String getBaseWebViewUrl() {
        // Forwards to whichever AdminUserEnvironment is current, so the result changes when the
        // environment changes.
        return this.getEnvironment().getBaseWebViewUrl();
    }

    @Override
    public String getRelativeForgotPasswordUrl(Context context) {
        return context.getString(R.string.fe_relative_forgot_password_url);
    }

    @Override
    public String getRelativeForgotPasswordFinishUrl(Context context) {
        return context.getString(R.string.fe_relative_forgot_password_finish_url);
    }

    @Override
    protected List<Object> getNonNullConfigurationObjects(Context context) {
        // Keeps the parent's entries and appends the three admin values after them.
        List<Object> objects = super.getNonNullConfigurationObjects(context);

        objects.add(this.getBaseWebViewUrl());
        objects.add(this.getRelativeForgotPasswordUrl(context));
        objects.add(this.getRelativeForgotPasswordFinishUrl(context));

        return objects;
    }

    @Override
    public double getDefaultLatitude() {
        // Fixed latitude and longitude pair, the same in every environment.
        return 45.497004;
    }

    @Override
    public double getDefaultLongitude() {
        return -73.554702;
    }

}
