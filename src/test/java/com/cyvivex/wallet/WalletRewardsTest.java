/*
 * Checks how WalletImpl reads the reward balance and the paged reward history from the payment
 * API, using FakeHttp replies keyed by URL prefix. setUp installs the settings, swaps in the fake
 * Volley queue and then builds one wallet over the real connector, so every call in a test goes
 * through the same reply table. The history test answers both pages from one canned reply. It
 * shows that pending entries come only with page 0, while processed entries appear on every page.
 */
package com.cyvivex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvivex.core.model.Amount;
import com.cyvivex.wallet.exception.EmptyWalletException;
import com.cyvivex.wallet.impl.WalletHttpConnectorImpl;
import com.cyvivex.wallet.impl.WalletImpl;
import com.cyvivex.wallet.impl.WalletSerializer;
import com.cyvivex.wallet.impl.WalletStorageProviderImpl;
import com.cyvivex.wallet.model.RewardEntry;
import com.cyvivex.wallet.model.RewardStatus;
import com.cyvivex.wallet.model.RewardType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

/**
 * The reward balance (GET /wallets/users/{id}) and the reward history pages
 * (GET /rewards/users/{id}) as the wallet reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WalletTestApplication.class)
public class WalletRewardsTest {

    /**
     * One pending entry and two processed ones. The timestamps are written both with and without
     * milliseconds, and the types CASHBACK, WELCOME and NONE cover the type mapping.
     */
    private static final String HISTORY = "{\"pending\":[{\"shopName\":\"Cafe\",\"amount\":1.5,\"currency\":\"CAD\","
            + "\"createdAt\":\"2024-03-02T10:00:00.000\",\"updatedAt\":\"2024-03-02T10:00:00.000\","
            + "\"type\":\"CASHBACK\",\"status\":\"PENDING\"}],"
            + "\"processed\":[{\"shopName\":\"Deli\",\"amount\":2.25,\"currency\":\"CAD\","
            + "\"createdAt\":\"2024-03-01T09:30:00\",\"updatedAt\":\"2024-03-01T09:30:00\","
            + "\"type\":\"WELCOME\",\"status\":\"COMPLETED\"},"
            + "{\"shopName\":\"Deli\",\"amount\":3.0,\"currency\":\"CAD\","
            + "\"createdAt\":\"2024-02-28T08:00:00\",\"updatedAt\":\"2024-02-28T08:00:00\","
            + "\"type\":\"NONE\",\"status\":\"REDEEMED\"}]}";

    private Context context;
    private WalletTestSupport.FakeHttp http;
    /**
     * One wallet per test, built in setUp after FakeHttp is already in place.
     */
    private WalletImpl wallet;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        WalletTestSupport.installSettings(context);
        http = new WalletTestSupport.FakeHttp();
        WalletSerializer serializer = new WalletSerializer();
        serializer.init();
        WalletStorageProviderImpl storage = new WalletStorageProviderImpl();
        storage.init(context, "FansWallet");
        wallet = new WalletImpl();
        wallet.init(new WalletHttpConnectorImpl(context, "APP"), storage, serializer);
    }

    @After
    public void tearDown() throws Exception {
        http.close();
    }

    @Test
    public void balanceIsReadFromThePaymentApiAndAMissingWalletIsEmpty() throws Exception {
        String balance = WalletTestSupport.PAYMENT_API_URL + "/wallets/users/u1";
        // Only the balance URL has a reply. The balance comes back as the Amount's decimal value
        // and the currency as its code.
        http.on("GET", balance, 200, "{\"balance\":12.5,\"currency\":\"CAD\"}");

        Amount amount = wallet.getRewardsBalance(WalletTestSupport.user("u1"));

        assertEquals(12.5, amount.getDecimalValue().getValue(), 0.0001);
        assertEquals("CAD", amount.getCurrencyCode());
        // The balance call's first request is exactly this GET on the payment API, with no query
        // string.
        assertEquals("GET " + balance, http.requests.get(0));

        // Replacing the reply with a 404 shows that a missing wallet maps to EmptyWalletException
        // and not to a plain client error.
        http.on("GET", balance, 404, "{}");
        assertThrows(EmptyWalletException.class, () -> wallet.getRewardsBalance(WalletTestSupport.user("u1")));
    }

    @Test
    public void historyPagesCarryPendingEntriesOnlyOnTheFirstPage() throws Exception {
        // The key ends in "?", so this one prefix answers both page URLs whatever their query
        // parameters.
        String history = WalletTestSupport.PAYMENT_API_URL + "/rewards/users/u1?";
        http.on("GET", history, 200, HISTORY);

        // Both pages get the same reply; only pageNumber in the query differs.
        List<RewardEntry> first = wallet.getRewardsHistory(WalletTestSupport.user("u1"), 0);
        List<RewardEntry> second = wallet.getRewardsHistory(WalletTestSupport.user("u1"), 1);

        // Page 0 holds the pending entry first, then the two processed entries in reply order: 1 +
        // 2 = 3.
        assertEquals(3, first.size());
        RewardEntry pending = first.get(0);
        assertEquals(RewardStatus.PENDING, pending.getRewardStatus());
        assertEquals(RewardType.CASH_BACK, pending.getRewardType());
        assertEquals("Cafe", pending.getShopName());
        assertEquals(1.5, pending.getValue(), 0.0001);
        assertEquals("CAD", pending.getCurrencyCode());
        Calendar updated = Calendar.getInstance();
        updated.setTime(first.get(1).getUpdatedAt());
        assertEquals(2024, updated.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, updated.get(Calendar.MONTH));
        assertEquals(1, updated.get(Calendar.DAY_OF_MONTH));
        assertEquals(RewardType.WELCOME, first.get(1).getRewardType());
        // NONE is not a known type, so it maps to UNKNOWN, while REDEEMED keeps its own status.
        assertEquals(RewardType.UNKNOWN, first.get(2).getRewardType());
        assertEquals(RewardStatus.REDEEMED, first.get(2).getRewardStatus());

        // Page 1 leaves out the pending entry and keeps only the two processed ones.
        assertEquals(2, second.size());
        assertEquals(RewardStatus.COMPLETED, second.get(0).getRewardStatus());
        // The page size is fixed at 20, and pageNumber follows the argument passed to
        // getRewardsHistory.
        assertTrue(http.requests.get(0), http.requests.get(0).endsWith("pageSize=20&pageNumber=0"));
        assertTrue(http.requests.get(1), http.requests.get(1).endsWith("pageSize=20&pageNumber=1"));
    }
}
