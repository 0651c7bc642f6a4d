/*
 * Checks the three-card limit on the wallet screen through a fake HTTP layer from
 * WalletTestSupport. setUp installs settings and answers the rewards settings call with rewards
 * disabled. tapAddWith serves a payment-method list of the wanted size, opens WalletFragment in
 * GenericActivity, waits for the pager to show the cards and taps add. The test then reads whether
 * an activity was started: the add-card screen with two cards saved, nothing with three.
 */
package com.cyvivex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.wallet.fragment.AddCreditCardFragment;
import com.cyvivex.wallet.fragment.WalletFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The wallet screen lets a user hold at most three credit cards: with three saved, "add" shows a
 * warning instead of the add-card screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WalletTestApplication.class)
public class WalletCardLimitTest {

    private WalletTestSupport.FakeHttp http;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.installSettings(RuntimeEnvironment.getApplication());
        http = new WalletTestSupport.FakeHttp();
        http.on("GET", WalletTestSupport.PAYMENT_API_URL + "/rewards/settings/", 200, "{\"enabled\":false}");
    }

    @After
    public void tearDown() throws Exception {
        // Closes the fake HTTP layer; setUp creates a new one for the next test.
        http.close();
    }

    /**
     * Builds a JSON list of count cards with card_type visa, ids c1, c2 and so on, last digits 111
     * followed by the index, the first marked default and each expiring 5/2099.
     */
    private static String cards(int count) {
        StringBuilder data = new StringBuilder("{\"data\":[");
        for (int i = 1; i <= count; i++) {
            // The comma goes before each card after the first, so the array stays valid JSON.
            data.append(i > 1 ? "," : "").append("{\"type\":\"credit_card\",\"id\":\"c").append(i)
                    .append("\",\"attributes\":{\"last_digits\":\"111").append(i)
                    .append("\",\"card_type\":\"visa\",\"default\":").append(i == 1)
                    .append(",\"expiry\":{\"month\":5,\"year\":2099}}}");
        }
        return data.append("]}").toString();
    }

    /** Opens the wallet screen on the given saved cards and taps "add a payment method". */
    private Intent tapAddWith(int savedCards) throws InterruptedException {
        // The payment-method answer is registered before the activity starts and loads it.
        http.on("GET", WalletTestSupport.WALLET_URL + "/api/v1/payment_methods", 200, cards(savedCards));
        Bundle arguments = new Bundle();
        arguments.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", WalletTestSupport.user("u1"));
        Intent intent = GenericActivity.createIntent(RuntimeEnvironment.getApplication(), WalletFragment.class, arguments);
        GenericActivity activity = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.fe_payment_method_view_pager);
        // The cards load asynchronously, so the main looper is idled up to 500 times with 10 ms
        // sleeps, about five seconds, until the pager shows savedCards pages.
        for (int i = 0; i < 500 && (pager.getAdapter() == null || pager.getAdapter().getCount() != savedCards); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails here if the cards never arrived within the wait.
        assertEquals(savedCards, pager.getAdapter().getCount());

        activity.findViewById(R.id.fe_add_payment_method_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aFourthCardIsRefused() throws Exception {
        Intent started = tapAddWith(2);
        assertNotNull(started);
        assertEquals(AddCreditCardFragment.class, started.getSerializableExtra(GenericActivity.KEY_FRAGMENT_EXTRA));

        // With three cards saved, no add-card activity starts.
        assertNull(tapAddWith(3));
    }
}
