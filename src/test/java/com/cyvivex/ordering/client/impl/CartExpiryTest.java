/*
 * Checks the cart's 24-hour expiry. A cart is written through one OrdererImpl, and the lastUpdated
 * time in its stored JSON is rewritten. A second OrdererImpl is then built on the same storage and
 * serializer, and after its init it shows what it read back. A cart 23 hours old comes back with
 * its shop and two items; one 25 hours old comes back empty and is also gone from the storage.
 */
package com.cyvivex.ordering.client.impl;

import android.content.Context;


import com.cyvivex.ordering.client.RecordingConnector;
import com.cyvivex.ordering.common.testing.TestOrderingApplication;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.common.model.Referrer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.cyvivex.ordering.client.TestData.product;
import static com.cyvivex.ordering.client.TestData.resetSingleton;
import static com.cyvivex.ordering.client.TestData.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The cart is kept in the local store on every change and thrown away when it was last changed
 * more than 24 hours before the app restores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOrderingApplication.class)
public class CartExpiryTest {

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private Context context;
    private ClientStorageProviderImpl storage;
    private ClientSerializer serializer;

    @Before
    public void setUp() throws Exception {
        // The manager is a static singleton; dropping it keeps state from an earlier test out of
        // this one.
        resetSingleton(DistributionManager.class);
        context = RuntimeEnvironment.getApplication();
        storage = new ClientStorageProviderImpl();
        storage.init(context, "FansOrdering");
        serializer = new ClientSerializer();
        serializer.init();
    }

    private OrdererImpl restore() {
        OrdererImpl orderer = new OrdererImpl(context);
        // Each orderer gets a fresh recording connector, so nothing reaches a server and only the
        // stored cart decides what comes back.
        orderer.init(new RecordingConnector().create(), storage, serializer);
        return orderer;
    }

    /**
     * Stores a one-item cart as the app does, then backdates its last change.
     */
    private void storeCartChangedHoursAgo(long hours) throws Exception {
        OrdererImpl orderer = restore();
        orderer.getCart().setShop(shop("s1"), new Referrer("g1"));
        orderer.getCart().addItem(product("p1"), 2, null);
        JsonObject json = new JsonParser().parse(storage.loadCart("")).getAsJsonObject();
        // The stored time is moved back: 23 hours gives 82,800,000 ms and 25 hours gives
        // 90,000,000 ms, on either side of the 86,400,000 ms day.
        json.addProperty("lastUpdated", System.currentTimeMillis() - hours * HOUR);
        storage.storeCart("", json.toString());
    }

    @Test
    public void aCartChangedWithinADayIsRestored() throws Exception {
        storeCartChangedHoursAgo(23);

        OrdererImpl orderer = restore();

        assertEquals(2, orderer.getCart().getItemCount());
        assertEquals("s1", orderer.getCart().getShop().getId());
    }

    @Test
    public void aCartOlderThanADayIsDroppedAndDeleted() throws Exception {
        storeCartChangedHoursAgo(25);

        OrdererImpl orderer = restore();

        assertEquals(0, orderer.getCart().getItemCount());
        assertNull(orderer.getCart().getShop());
        assertNull(storage.loadCart(""));
    }
}
