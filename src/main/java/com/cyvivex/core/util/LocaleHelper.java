package com.cyvivex.core.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies a forced locale to a context; without one the context is used as it is.
 */
public class LocaleHelper {

    public static Context onAttach(Context context, Locale forcedLocale) {
        if (forcedLocale == null) {
            return context;
        }
        Locale.setDefault(forcedLocale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(forcedLocale);
        return context.createConfigurationContext(configuration);
    }
}
