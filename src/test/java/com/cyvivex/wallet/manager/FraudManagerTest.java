/*
 * Exercises the shared FraudManager.INSTANCE with ShadowTrustDefender standing in for the
 * profiling library, and counts profile requests through the shadow's recorded notifiers. setUp
 * clears both the manager's session and the request list, because the singleton and the shadow's
 * static list outlive each test. The location test traces which moves trigger a new profile. The
 * session test blocks a worker thread on getSessionIdBlocking until the shadow completes the
 * request.
 */
package com.cyvivex.wallet.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.location.Location;

import com.cyvivex.wallet.WalletTestApplication;
import com.cyvivex.wallet.WalletTestSettings;
import com.cyvivex.core.spi.FansOrdering;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * FraudManager asks TrustDefender for a new device profile only when the location changes in a
 * way that matters, and hands out the profile's session id once profiling has ended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WalletTestApplication.class, shadows = ShadowTrustDefender.class,
        instrumentedPackages = "com.dalsalio.TrustDefender")
public class FraudManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The settings are installed before the manager is used, with the same settings class as
        // the wallet tests.
        FansOrdering.init(context, new WalletTestSettings(context));
        // Without this, a session kept from the other test would satisfy getSessionIdBlocking and
        // no profile request would be made.
        FraudManager.INSTANCE.clearSession();
        ShadowTrustDefender.requests.clear();
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void reprofilesOnAFirstFixALostFixOrAMoveOf100MetresOrMore() {
        FraudManager manager = FraudManager.INSTANCE;
        Location start = at(45.5, -73.55);

        // A null location with no earlier fix counts as no change.
        manager.setLocation(context, null);
        assertEquals("no fix before and none now", 0, ShadowTrustDefender.requests.size());

        manager.setLocation(context, start);
        assertEquals("first fix", 1, ShadowTrustDefender.requests.size());

        // About 55 m, then about 99 m north of the start: too short.
        manager.setLocation(context, at(45.5005, -73.55));
        // 0.00089 degrees of latitude × about 111,200 m per degree ≈ 99 m, just under the 100 m
        // threshold.
        manager.setLocation(context, at(45.50089, -73.55));
        assertEquals("moves under 100 m", 1, ShadowTrustDefender.requests.size());

        // About 150 m north: profiled again, and later moves count from there.
        manager.setLocation(context, at(45.50135, -73.55));
        // 0.00135 degrees ≈ 150 m from the start, over the threshold, so a second profile is
        // requested.
        assertEquals("move of 150 m", 2, ShadowTrustDefender.requests.size());
        manager.setLocation(context, at(45.5, -73.55));
        assertEquals("back 150 m", 3, ShadowTrustDefender.requests.size());

        // Losing a fix after having one also counts as a change and triggers a profile.
        manager.setLocation(context, null);
        assertEquals("lost fix", 4, ShadowTrustDefender.requests.size());
    }

    @Test
    public void sessionIdIsHandedOutOnceProfilingEnds() throws Exception {
        // A separate thread, because getSessionIdBlocking waits and the test thread has to stay
        // free to complete the profile.
        ExecutorService payment = Executors.newSingleThreadExecutor();
        try {
            Future<String> sessionId = payment.submit(() -> FraudManager.INSTANCE.getSessionIdBlocking(context));
            // Polls up to 500 × 10 ms = 5 s for the worker thread to make its profile request.
            for (int i = 0; i < 500 && ShadowTrustDefender.requests.isEmpty(); i++) {
                Thread.sleep(10);
            }
            assertEquals(1, ShadowTrustDefender.requests.size());
            // Gives the worker time to return if it were not waiting, so isDone being false shows
            // that it is blocked.
            Thread.sleep(100);
            assertFalse("still profiling", sessionId.isDone());

            // Completes request 0, the only one made, with a result whose session id is set by
            // reflection.
            ShadowTrustDefender.complete(0, "session-1");

            assertEquals("session-1", sessionId.get(5, TimeUnit.SECONDS));
            // The session is kept: no new profile is asked for.
            assertEquals("session-1", FraudManager.INSTANCE.getSessionIdBlocking(context));
            assertEquals(1, ShadowTrustDefender.requests.size());
        } finally {
            // shutdownNow interrupts the worker if an assertion failed while it was still blocked.
            payment.shutdownNow();
        }
    }
}
