/*
 * Drives the force-update path through Robolectric without any network. setUp initializes
 * FansOrdering with test settings whose production environment answers the extra-description
 * question from a field the test can flip. startedAfterVersionCheck creates the
 * OrderingInitializer content provider, hands it a proxy provider whose checkForceUpdate throws a
 * chosen exception, then polls the main looper for an activity launch. The last test builds
 * ForceUpdateActivity directly to check its store button and its extra description.
 */
package com.cyvivex.ordering.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.activity.ForceUpdateActivity;
import com.cyvivex.ordering.common.exception.ForceUpdateRequiredException;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.spi.EnvironmentProd;
import com.cyvivex.ordering.common.spi.OrderingLauncher;
import com.cyvivex.ordering.common.spi.OrderingProvider;
import com.cyvivex.ordering.common.testing.TestOrderingApplication;
import com.cyvivex.ordering.common.testing.TestOrderingSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/**
 * A version the platform no longer accepts (HTTP 426 from the version check) sends the user to the
 * update screen, which points to the app's store page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOrderingApplication.class)
public class ForceUpdateTest {

    private Context context;
    /**
     * Read at call time by the environment below, so flipping it changes what a screen built
     * afterwards sees.
     */
    private boolean extraDescription;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The anonymous EnvironmentProd supplies a fixed API key and returns the current value of
        // extraDescription rather than a copy taken here.
        FansOrdering.init(context, new TestOrderingSettings(context, new EnvironmentProd() {
            @Override
            public String getApiKey(Context context) {
                return "key";
            }

            @Override
            public boolean isForceUpdateExtraDescriptionRequired() {
                return extraDescription;
            }
        }));
    }

    /**
     * Dynamic proxy for OrderingProvider. checkForceUpdate throws fromVersionCheck when one is
     * given; every other call, and checkForceUpdate when it is null, returns the default for its
     * return type, so the check completes normally.
     */
    private static OrderingProvider provider(OrderingException fromVersionCheck) {
        return (OrderingProvider) Proxy.newProxyInstance(OrderingProvider.class.getClassLoader(),
                new Class<?>[]{OrderingProvider.class}, (proxy, method, args) -> {
                    if (method.getName().equals("checkForceUpdate") && fromVersionCheck != null) {
                        throw fromVersionCheck;
                    }
                    return TestOrderingSettings.defaultValue(method.getReturnType());
                });
    }

    private Intent startedAfterVersionCheck(OrderingException fromVersionCheck) throws Exception {
        OrderingInitializer initializer = Robolectric.setupContentProvider(OrderingInitializer.class,
                "com.cyvivex.golo.golocal.orderinginitializer");
        initializer.onAPIProviderCreated(provider(fromVersionCheck));
        // the check runs on its own thread and posts the launch to the main thread
        for (int i = 0; i < 50; i++) {
            // Polls up to 50 times, 20 ms apart, about one second in all. Each pass runs the work
            // posted to the main thread, then takes the next started activity; null means nothing
            // was launched in that window.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void anUpdateRequiredAnswerOpensTheUpdateScreen() throws Exception {
        Intent started = startedAfterVersionCheck(new ForceUpdateRequiredException());

        assertNotNull(started);
        assertEquals(OrderingLauncher.ACTION_FORCE_UPDATE, started.getAction());
        // Resolving through the package manager checks that the force-update action is routed to
        // ForceUpdateActivity, not only that some intent was sent.
        ResolveInfo answer = context.getPackageManager().resolveActivity(started, 0);
        assertEquals(ForceUpdateActivity.class.getName(), answer.activityInfo.name);
    }

    @Test
    public void anyOtherAnswerLeavesTheAppAlone() throws Exception {
        // Both a general OrderingException and a normal answer, where null makes checkForceUpdate
        // return, start nothing within the polling window.
        assertNull(startedAfterVersionCheck(new OrderingException("App not found")));
        assertNull(startedAfterVersionCheck(null));
    }

    @Test
    public void theUpdateScreenOpensTheStorePageAndShowsTheEnvironmentsExtraDescription() {
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class).setup().get();
        // extraDescription is still false here, so the description view starts GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.fe_force_update_extra_description).getVisibility());

        screen.findViewById(R.id.fe_force_update_button).performClick();
        // The button starts an ACTION_VIEW intent for the store details page of this app's package
        // name.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());

        // A new screen is built after flipping the flag, because the first one was set up while it
        // was off.
        extraDescription = true;
        screen = Robolectric.buildActivity(ForceUpdateActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fe_force_update_extra_description).getVisibility());
    }
}
