/*
 * Tracks whether the app is in the foreground with a single flag. A resumed activity moves it to
 * the foreground, and the UI-hidden trim level moves it to the background; each change is reported
 * once to the delegate. It must be registered both as activity lifecycle callbacks and as
 * component callbacks for both signals to arrive.
 */
package com.cyvivex.core.handler;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Tells its delegate when the app comes to the foreground (its first activity starts) and when it
 * goes to the background (its UI is hidden).
 */
public class LifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public interface LifeCycleDelegate {
        void onAppForegrounded();

        void onAppBackgrounded();
    }

    private final LifeCycleDelegate delegate;
    /**
     * Starts true, so the first resumed activity reports a foreground.
     */
    private boolean inBackground = true;

    public LifecycleHandler(LifeCycleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (inBackground) {
            inBackground = false;
            delegate.onAppForegrounded();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the exact UI-hidden level counts; other trim levels leave the flag alone, so
        // repeated trims report at most one background.
        if (level == TRIM_MEMORY_UI_HIDDEN && !inBackground) {
            inBackground = true;
            delegate.onAppBackgrounded();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
