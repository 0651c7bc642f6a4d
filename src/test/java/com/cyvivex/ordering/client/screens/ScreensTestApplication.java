package com.cyvivex.ordering.client.screens;

import com.cyvivex.core.BaseApplication;

import org.greenrobot.eventbus.EventBusException;

/**
 * The base application without the app's own start-up, for the screens' tests. The default
 * EventBus is a static of the test JVM, so installing it again in a later test is expected.
 */
public class ScreensTestApplication extends BaseApplication {

    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (EventBusException alreadyInstalled) {
            // The bus from an earlier test stays in use.
        }
    }
}
