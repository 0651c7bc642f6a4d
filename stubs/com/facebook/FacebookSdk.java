// Stand-in for the Facebook SDK (Facebook login can't be reached here): the set-up calls, named as
// the app calls them. a(String) keeps the application id, a(Context) marks the SDK initialised.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;
    private static Context applicationContext;

    private FacebookSdk() {
    }

    /** Whether a(Context) has run. */
    public static synchronized boolean a() {
        return applicationContext != null;
    }

    /** Sets the application id. */
    public static synchronized void a(String id) {
        applicationId = id;
    }

    /** Initialises the SDK with the application context. */
    public static synchronized void a(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
