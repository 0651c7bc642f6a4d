/*
 * Tests how OrderingApplicationSettings chooses an environment from the list a subclass supplies
 * and an index stored in shared preferences. setUp clears the preferences, so no index from an
 * earlier test is seen. With one environment the stored index is ignored; with several,
 * setEnvironment stores the chosen position and a new settings object reads it back. The local
 * environment instead builds its service URLs from a gateway address saved beforehand, which it
 * reads again on init.
 */
package com.cyvivex.ordering.common.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.ordering.common.testing.TestOrderingApplication;
import com.cyvivex.ordering.common.testing.TestOrderingSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOrderingApplication.class)
public class EnvironmentSelectionTest {

    /**
     * Preference key holding the position of the chosen environment within
     * getSupportedEnvironments.
     */
    private static final String INDEX_KEY = "com.cyvivex.ordering.common.spi.OrderingApplicationSettings.ENVIRONMENT_KEY";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the cleared state is in place before the test body runs.
        BaseApplication.getSharedPreferences().edit().clear().commit();
    }

    @Test
    public void aSingleEnvironmentIsUsedWhateverIndexIsStored() {
        OrderingEnvironment dev = dev();
        // Index 3 is out of range for a one-item list, yet the single environment is still the one
        // chosen, with its ordering-service URL.
        BaseApplication.getSharedPreferences().edit().putInt(INDEX_KEY, 3).commit();
        TestOrderingSettings settings = new TestOrderingSettings(context, dev);

        assertTrue(settings.isEnvironmentSet());
        assertSame(dev, settings.getEnvironment());
        assertEquals("https://api-dev.platform.example/ordering-service", settings.getBaseOrderingUrl());
    }

    @Test
    public void withSeveralEnvironmentsTheStoredIndexChoosesOne() {
        OrderingEnvironment dev = dev();
        OrderingEnvironment qa = qa();
        TestOrderingSettings settings = new TestOrderingSettings(context, dev, qa);
        // With two environments and no stored index, none counts as chosen.
        assertFalse("nothing chosen yet", settings.isEnvironmentSet());

        settings.setEnvironment(qa);
        // qa sits at position 1 of the list dev, qa, and that position is what gets stored.
        assertEquals(1, BaseApplication.getSharedPreferences().getInt(INDEX_KEY, -1));

        // a new start of the app reads the choice back
        TestOrderingSettings restarted = new TestOrderingSettings(context, dev(), qa);
        assertTrue(restarted.isEnvironmentSet());
        // A new dev instance but the same qa object is passed; getting back that exact qa shows
        // the stored index selects from the list given.
        assertSame(qa, restarted.getEnvironment());
        assertEquals("https://api-qa.platform.example/sso-service", restarted.getBaseSsoUrl());
    }

    @Test
    public void theLocalEnvironmentBuildsServiceUrlsFromTheStoredGateway() {
        // The gateway address is saved through a static call before the environment exists;
        // service paths such as ordering-service and security-service are appended to it.
        EnvironmentLocal.saveGatewayUrl("http://gateway.test:8080");
        EnvironmentLocal local = local();
        TestOrderingSettings settings = new TestOrderingSettings(context, local);

        assertEquals("http://gateway.test:8080/ordering-service", settings.getBaseOrderingUrl());
        assertEquals("http://gateway.test:8080/security-service", settings.getBaseSecurityUrl());

        // the address is read when the environment is set up, not on every request
        EnvironmentLocal.saveGatewayUrl("http://other.test");
        assertEquals("http://gateway.test:8080/ordering-service", settings.getBaseOrderingUrl());
        // init reads the saved address again, so only after it do the URLs reflect the new
        // gateway.
        local.init(context);
        assertEquals("http://other.test/ordering-service", settings.getBaseOrderingUrl());
    }

    /**
     * Each helper overrides getApiKey with a fixed value; the URLs come from the base environment
     * classes.
     */
    private static OrderingEnvironment dev() {
        return new EnvironmentDev() {
            @Override
            public String getApiKey(Context context) {
                return "dev-key";
            }
        };
    }

    private static OrderingEnvironment qa() {
        return new EnvironmentQa() {
            @Override
            public String getApiKey(Context context) {
                return "qa-key";
            }
        };
    }

    private static EnvironmentLocal local() {
        return new EnvironmentLocal() {
            @Override
            public String getApiKey(Context context) {
                return "local-key";
            }
        };
    }
}
