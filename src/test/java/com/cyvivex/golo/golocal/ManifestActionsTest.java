/*
 * Checks the merged manifest against what the code launches. One test reads the merged manifest
 * path from the Android Gradle plugin's test_config.properties to confirm the declared application
 * class, then asks the package manager for the launcher activity. The other tests build implicit
 * intents for each started action and for a deep link, and resolve them through resolve() with
 * MATCH_DEFAULT_ONLY. Unresolved actions are gathered so that a single failure names all of them.
 */
package com.cyvivex.golo.golocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cyvivex.core.spi.CoreConstantValues;
import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.cyvivex.coupons.spi.CouponLauncher;
import com.cyvivex.golo.golocal.activity.GoloSplashScreenActivity;
import com.cyvivex.golo.golocal.application.GoloApplication;
import com.cyvivex.golo.golocal.testing.TestGoloApplication;
import com.cyvivex.ordering.common.model.AirportAddress;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.ConventionAddress;
import com.cyvivex.ordering.common.model.HospitalAddress;
import com.cyvivex.ordering.common.model.HotelAddress;
import com.cyvivex.ordering.common.model.SeatAddress;
import com.cyvivex.ordering.common.spi.Launcher;
import com.cyvivex.ordering.common.spi.OrderingLauncher;
import com.cyvivex.wallet.spi.WalletLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Every action the code starts (ImplicitIntentLauncher, limited to this package) must reach an
 * activity of the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestGoloApplication.class)
public class ManifestActionsTest {

    /**
     * This is the application instance of the test run, so its package manager sees the merged
     * manifest.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void applicationAndLauncherAreGolo() throws Exception {
        // the tests run a subclass of the application (see TestGoloApplication), so the manifest is read
        Properties config = new Properties();
        // If the resource is absent, in is null and Properties.load throws a NullPointerException
        // rather than failing the assertion.
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // Only the first application element is read. Its android:name is compared exactly as
        // written, so it has to be the fully qualified class name.
        Element application = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(config.getProperty("android_merged_manifest")))
                .getElementsByTagName("application").item(0);
        assertEquals(GoloApplication.class.getName(), application.getAttribute("android:name"));

        // The launch intent is null when no activity declares MAIN with LAUNCHER, hence the
        // assertNotNull before the component is read.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(GoloSplashScreenActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void everyStartedActionResolvesToAnActivity() {
        // Each address subclass reports its own change-address action. The constructor arguments
        // only serve to build an instance.
        List<String> actions = Arrays.asList(
                OrderingLauncher.ACTION_START_CLIENT_INTRODUCTION,
                OrderingLauncher.ACTION_START_HOME,
                OrderingLauncher.ACTION_START_LOGIN,
                OrderingLauncher.ACTION_FORCE_UPDATE,
                Launcher.ACTION_OPEN_FORGOT_PASSWORD_WEB_BROWSER,
                CoreConstantValues.ACTION_OPEN_WEB_BROWSER,
                CouponLauncher.ACTION_DISPLAY_COMPANY_COUPONS,
                WalletLauncher.ACTION_START_TRANSACTION_DETAILS,
                WalletLauncher.ACTION_START_PHONE_NUMBER_VALIDATION,
                new CityAddress().getChangeAddressIntentAction(),
                new HospitalAddress().getChangeAddressIntentAction(),
                new HotelAddress().getChangeAddressIntentAction(),
                new SeatAddress("A", "1", "2").getChangeAddressIntentAction(),
                new ConventionAddress("Hall A", "Booth 1").getChangeAddressIntentAction(),
                new AirportAddress().getChangeAddressIntentAction());

        // Collecting the failures instead of asserting inside the loop reports every missing
        // action in one run.
        List<String> unresolved = new ArrayList<>();
        for (String action : actions) {
            if (resolve(ImplicitIntentLauncher.createImplicitIntent(context, action, null)) == null) {
                unresolved.add(action);
            }
        }
        // Comparing against an empty list puts the names of all unresolved actions into the
        // failure message.
        assertEquals("actions without an activity", new ArrayList<String>(), unresolved);
    }

    @Test
    public void deepLinksResolveWithAndWithoutViewAction() {
        // The scheme and host come from the same string resources as the manifest's intent filter,
        // so a change to either resource shows up here.
        Uri deepLink = new Uri.Builder()
                .scheme(context.getString(R.string.fe_deepLink_scheme))
                .authority(context.getString(R.string.fe_deepLink_host))
                .appendPath("sc_fav")
                .build();

        // App shortcuts and the chat notification send VIEW; a push tap sends only package + data.
        Intent view = new Intent(Intent.ACTION_VIEW, deepLink).setPackage(context.getPackageName());
        // This intent has no action. It must still resolve through the package and the data alone.
        Intent push = new Intent().setData(deepLink).setPackage(context.getPackageName());

        assertNotNull(resolve(view));
        assertNotNull(resolve(push));
    }

    /**
     * Returns null when no activity matches, which the callers treat as unresolved.
     */
    private ResolveInfo resolve(Intent intent) {
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so only DEFAULT filters count.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }
}
