/*
 * Application base that, on creation, keeps the default shared preferences and itself in static
 * fields for global access and installs a configured default EventBus. Before its base context is
 * attached, it wraps that context with the locale returned by getForcedLocale.
 */
package com.cyvivex.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import com.cyvivex.core.util.LocaleHelper;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends MultiDexApplication {
    public static final String CLIENT_TOKEN_PREFIX = "CLIENT_TOKEN";
    private static SharedPreferences preferences;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics stay null until onCreate runs, so the getters return null if called
        // earlier.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        appContext = this;
        EventBus.builder().logNoSubscriberMessages(true).installDefaultEventBus();
    }

    public static SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        try { super.attachBaseContext(LocaleHelper.onAttach(base, getForcedLocale())); }
        catch (RuntimeException e) { }
    }

    /**
     * Returns null here; subclasses override it to force a locale.
     */
    public Locale getForcedLocale() {
        return null;
    }
}
