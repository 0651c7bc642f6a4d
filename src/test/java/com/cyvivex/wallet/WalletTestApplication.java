package com.cyvivex.wallet;

import com.cyvivex.core.BaseApplication;

import org.greenrobot.eventbus.EventBusException;

/**
 * The base application without the app's start-up, for tests of the wallet. Robolectric makes a
 * new application for every test while the default EventBus is a static of the test JVM, so
 * installing it again after the first test is expected.
 */
public class WalletTestApplication extends BaseApplication {

    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (EventBusException alreadyInstalled) {
            // The default bus from an earlier test stays in use.
        }
    }
}
