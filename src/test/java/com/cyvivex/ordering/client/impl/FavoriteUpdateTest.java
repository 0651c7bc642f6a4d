/*
 * Tests the favourite calls of OrdererImpl against a RecordingConnector. The test sets the String
 * the connector returns for a method name and calls the orderer. It then reads the arguments of
 * the latest recorded call to check what was sent, and checks the Favorite the orderer builds from
 * the canned response. Storage and serializer are set up as in the other client tests, and
 * DistributionManager is dropped before each test.
 */
package com.cyvivex.ordering.client.impl;


import com.cyvivex.ordering.client.RecordingConnector;
import com.cyvivex.ordering.common.testing.TestOrderingApplication;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.model.Favorite;
import com.cyvivex.ordering.common.model.Order;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.cyvivex.ordering.client.TestData.resetSingleton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Turning a favourite order on or off sends the order and its new state; adding one sends the
 * order id. The server's favourite comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOrderingApplication.class)
public class FavoriteUpdateTest {

    private RecordingConnector connector;
    private OrdererImpl orderer;

    @Before
    public void setUp() throws Exception {
        resetSingleton(DistributionManager.class);
        ClientStorageProviderImpl storage = new ClientStorageProviderImpl();
        storage.init(RuntimeEnvironment.getApplication(), "FansOrdering");
        ClientSerializer serializer = new ClientSerializer();
        serializer.init();
        connector = new RecordingConnector();
        orderer = new OrdererImpl(RuntimeEnvironment.getApplication());
        orderer.init(connector.create(), storage, serializer);
    }

    /**
     * Builds the favourite handed to the orderer; the id is null in the adding test, for one not
     * yet on the server.
     */
    private static Favorite favorite(String id, String orderId, boolean active) {
        Favorite favorite = new Favorite();
        favorite.setId(id);
        favorite.setOrder(new Order(orderId));
        favorite.setActive(active);
        return favorite;
    }

    private static String favoriteResponse(String id, boolean active) {
        // A response in the data, type, id and attributes shape; active goes in as a bare JSON
        // boolean.
        return "{\"data\":{\"type\":\"favorite\",\"id\":\"" + id + "\",\"attributes\":{\"active\":" + active + "}}}";
    }

    @Test
    public void updateSendsTheOrderAndItsNewState() throws Exception {
        connector.responses.put("updateFavorites", favoriteResponse("f1", false));

        Favorite updated = orderer.updateFavorite(favorite("f1", "o1", false));

        // The first argument is the favourite id and the second the JSON body, which holds
        // update_action set_active and a favorite object with the new active flag and the order
        // id.
        Object[] args = connector.argumentsOf("updateFavorites");
        assertEquals("f1", args[0]);
        JsonObject body = new JsonParser().parse((String) args[1]).getAsJsonObject();
        assertEquals("set_active", body.get("update_action").getAsString());
        assertFalse(body.getAsJsonObject("favorite").get("active").getAsBoolean());
        assertEquals("o1", body.getAsJsonObject("favorite").get("order_id").getAsString());
        assertEquals("f1", updated.getId());
        assertFalse(updated.isActive());
    }

    @Test
    public void addingSendsTheOrderId() throws Exception {
        connector.responses.put("addOrderToFavorite", favoriteResponse("f2", true));

        // The favourite has no id yet, so only the order id is checked as sent; the id f2 and the
        // active flag come from the response.
        Favorite added = orderer.addOrderToFavorite(favorite(null, "o2", true));

        assertEquals("o2", connector.argumentsOf("addOrderToFavorite")[0]);
        assertEquals("f2", added.getId());
        assertTrue(added.isActive());
    }
}
