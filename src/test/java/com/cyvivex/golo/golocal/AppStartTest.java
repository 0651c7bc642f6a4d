/*
 * Drives the app through AppDriver from install to the home screen against the driver's platform.
 * The first test also checks that no outside host was recorded; the second makes the platform
 * refuse the client token, waits for the splash's Retry offer, then accepts and taps it. Each test
 * gets its own driver, closed afterwards.
 */
package com.cyvivex.golo.golocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyvivex.golo.golocal.application.GoloApplication;
import com.cyvivex.ordering.client.activity.HomeBottomNavActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The start job: from the launcher, through the environment screen, splash and introduction, to the home screen.
 */
@RunWith(AppDriver.Runner.class)
@Config(application = GoloApplication.class, qualifiers = "w411dp-h2000dp")
public class AppStartTest {

    /**
     * JUnit builds a new instance per test method, so no driver state carries between tests.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // Runs after failing tests too, so each driver is always closed.
        driver.close();
    }

    @Test
    public void aFreshInstallReachesTheHomeScreenListingThePlatformsShops() throws Exception {
        // The no-op consumer drops the screen lines that AppRun prints.
        driver.installAndChooseLocal(line -> { });
        Activity home = driver.toHome(line -> { }, AppDriver.SHOPS);

        assertTrue(home instanceof HomeBottomNavActivity);
        assertEquals("hosts other than the stand-in", Collections.emptySet(), driver.outsideHosts);
    }

    @Test
    public void whenThePlatformRefusesTheClientTokenTheSplashOffersRetryWhichReachesTheShopsOnceItAccepts() throws Exception {
        driver.platform.refuseClientToken(true);
        Activity splash = driver.installAndChooseLocal(line -> { });
        String retry = splash.getString(R.string.fe_button_retry);

        driver.await(splash, texts -> texts.contains(retry), "a Retry offer");
        // Null means no activity was started beyond the splash.
        assertNull("the app stays on the splash screen", shadowOf(driver.app).getNextStartedActivity());

        // The refusal is lifted before the tap, so the retried request is accepted.
        driver.platform.refuseClientToken(false);
        AppDriver.tap(splash, retry);
        driver.toHome(line -> { }, AppDriver.SHOPS);
    }
}
