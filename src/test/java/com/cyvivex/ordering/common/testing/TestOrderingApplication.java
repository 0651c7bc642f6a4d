package com.cyvivex.ordering.common.testing;

import com.cyvivex.core.BaseApplication;

import org.greenrobot.eventbus.EventBusException;

/**
 * The app's base application for Robolectric tests. BaseApplication installs the default EventBus,
 * which can only happen once per JVM, while Robolectric makes a new application for every test.
 */
public class TestOrderingApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (EventBusException alreadyInstalled) {
            // installed by an earlier test; the preferences and context are set before it
        }
    }
}
