package com.cyvivex.golo.golocal.testing;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.golo.golocal.application.GoloApplication;
import com.cyvivex.ordering.common.spi.EnvironmentLocal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.reflect.Field;

/**
 * The app's application for Robolectric tests. BaseApplication installs the default EventBus, which
 * can happen only once per JVM, while Robolectric makes a new application for every test: the
 * default bus is dropped first, so each test starts with its own.
 */
public class TestGoloApplication extends GoloApplication {
    @Override
    public void onCreate() {
        while (true) {
            resetDefaultEventBus();
            try {
                super.onCreate();
                return;
            } catch (EventBusException createdMeanwhile) {
                // a thread left by an earlier test asked for the default bus between the two steps;
                // the install is the first thing that can fail, so starting again repeats nothing
            }
        }
    }

    /**
     * BaseApplication installs the default EventBus, which can be done once per process: the bus is dropped when a
     * process ends, so that the next application can install it.
     */
    public static void resetDefaultEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Chooses Golo's "Local" environment (second in GoloEnvironmentLoader) with the given gateway,
     * as a user does on the environment screen.
     */
    public static void useLocalEnvironment(String gatewayUrl) {
        BaseApplication.getSharedPreferences().edit()
                .putInt("com.cyvivex.ordering.common.spi.OrderingApplicationSettings.ENVIRONMENT_KEY", 1)
                .commit();
        EnvironmentLocal.saveGatewayUrl(gatewayUrl);
    }
}
