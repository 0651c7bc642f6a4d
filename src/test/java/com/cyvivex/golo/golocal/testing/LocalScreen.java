package com.cyvivex.golo.golocal.testing;

import android.app.Activity;
import android.content.Intent;

import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.DeliveryInformation;
import com.cyvivex.ordering.common.model.SingleSelectorZone;
import com.cyvivex.ordering.common.model.Zone;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import platform.PlatformServer;

import java.util.Collections;
import java.util.List;

/**
 * A screen tested on its own: the platform stand-in on a free port, chosen as the app's Local environment, and the
 * screen the test opens. After the test the screen goes, then the stand-in.
 */
public class LocalScreen extends ExternalResource {

    private PlatformServer server;
    private ActivityController<? extends Activity> controller;

    @Override
    protected void before() {
        server = PlatformServer.start(0);
        TestGoloApplication.useLocalEnvironment(server.baseUrl());
    }

    @Override
    protected void after() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Starts the activity with the intent, as far as resumed and idle, and returns it. */
    public <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        ActivityController<T> opened = Robolectric.buildActivity(activityClass, intent).setup();
        controller = opened;
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    /** Delivery information with one zone offering the addresses. */
    public static DeliveryInformation information(Address... addresses) {
        List<Zone> zones = Collections.singletonList(new SingleSelectorZone(addresses));
        return new DeliveryInformation(null, zones);
    }
}
