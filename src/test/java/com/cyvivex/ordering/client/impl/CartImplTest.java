/*
 * Tests CartImpl on its own, with an update listener that counts each cartUpdated call and gives
 * the application as context. Each test starts from a cart set to shop s1 with referrer g1, a
 * fresh DistributionManager and g1 stored as the selected group. The counter is zeroed after that
 * setup, so only the test's own changes count. The tests cover merging of added lines, replacing
 * and removing a line, the favourite id being dropped on an add, and emptying the cart on a shop
 * change or on clear.
 */
package com.cyvivex.ordering.client.impl;

import android.content.Context;


import com.cyvivex.ordering.common.testing.TestOrderingApplication;
import com.cyvivex.ordering.client.api.Cart;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.model.CartItem;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.Referrer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.cyvivex.ordering.client.TestData.product;
import static com.cyvivex.ordering.client.TestData.resetSingleton;
import static com.cyvivex.ordering.client.TestData.shop;
import static com.cyvivex.ordering.client.TestData.storeSelectedGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local cart: lines are merged by product, selected options and instructions; a shop change
 * empties it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOrderingApplication.class)
public class CartImplTest {

    /**
     * Two option ids for a one-set product; TestData marks as selected only the ids passed after
     * this array.
     */
    private static final String[] SIZES = {"small", "large"};

    private CartImpl cart;
    private int updates;

    @Before
    public void setUp() {
        resetSingleton(DistributionManager.class);
        storeSelectedGroup("g1");
        cart = new CartImpl();
        cart.setUpdateListener(new CartImpl.CartUpdateListener() {
            @Override
            public void cartUpdated(Cart updated) {
                updates++;
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }
        });
        cart.setShop(shop("s1"), new Referrer("g1"));
        // The count restarts here so that notifications from setShop above do not add to what the
        // tests assert.
        updates = 0;
    }

    @Test
    public void addingMergesSameProductOptionsAndInstructions() {
        cart.addItem(product("p1", SIZES, "small"), 1, "no ice");
        cart.addItem(product("p1", SIZES, "small"), 2, "NO ICE");
        cart.addItem(product("p1", SIZES, "large"), 1, "no ice");
        cart.addItem(product("p1", SIZES, "small"), 1, null);

        // The first two adds merge because their instructions match without regard to case, giving
        // 1 + 2 = 3. The large option and the null instructions each start their own line. That
        // makes 3 lines and 3 + 1 + 1 = 5 items, with one update per add, merged or not.
        assertEquals(3, cart.getItems().length);
        assertEquals(3, cart.getItems()[0].getQuantity());
        assertEquals(5, cart.getItemCount());
        assertEquals(5, cart.getQuantityOfProduct("p1"));
        assertEquals(4, updates);
    }

    @Test
    public void addingClearsTheFavourite() {
        cart.setFavoriteId("fav-1");
        assertTrue(cart.isFavorite());

        cart.addItem(product("p1"), 1, null);

        assertNull(cart.getFavoriteId());
    }

    @Test
    public void updatingReplacesTheLineWithNewOptionsAndQuantity() {
        Product small = product("p1", SIZES, "small");
        cart.addItem(small, 1, null);
        cart.addItem(product("p2"), 1, null);

        // The line holding p1 with small is replaced in place: it stays first, ahead of p2, now
        // with the large option, quantity 4 and the new instructions.
        cart.updateItem(small, product("p1", SIZES, "large"), 4, null, "extra hot");

        CartItem updated = cart.getItems()[0];
        assertEquals("large", updated.getProduct().getSelectedOptions()[0].getId());
        assertEquals(4, updated.getQuantity());
        assertEquals("extra hot", updated.getSpecialInstructions());
        assertEquals(2, cart.getItems().length);
    }

    @Test
    public void updatingALineThatIsGoneAddsTheNewOne() {
        // With no line matching p1, the update falls back to adding p3.
        cart.updateItem(product("p1"), product("p3"), 2, null, null);

        assertEquals(1, cart.getItems().length);
        assertEquals("p3", cart.getItems()[0].getProduct().getId());
    }

    @Test
    public void removingTakesOutTheMatchingLine() {
        cart.addItem(product("p1", SIZES, "small"), 2, null);
        cart.addItem(product("p2"), 1, null);

        // The removed line is returned with its quantity of 2; a product with no line gives null.
        CartItem removed = cart.removeItem(product("p1", SIZES, "small"), null);

        assertEquals(2, removed.getQuantity());
        assertEquals(1, cart.getItems().length);
        assertEquals("p2", cart.getItems()[0].getProduct().getId());
        assertNull(cart.removeItem(product("p9"), null));
    }

    @Test
    public void anotherShopEmptiesTheCartButTheSameShopKeepsIt() {
        cart.addItem(product("p1"), 1, null);

        // The same shop id with another referrer keeps the items and the first referrer g1; only a
        // new shop id empties the cart and takes the new referrer.
        cart.setShop(shop("s1"), new Referrer("g2"));
        assertEquals(1, cart.getItemCount());
        assertEquals("g1", cart.getReferrer().getId());

        cart.setShop(shop("s2"), new Referrer("g2"));
        assertEquals(0, cart.getItemCount());
        assertEquals("s2", cart.getShop().getId());
        assertEquals("g2", cart.getReferrer().getId());
    }

    @Test
    public void clearingEmptiesItemsShopAndFavourite() {
        cart.addItem(product("p1"), 1, null);
        cart.setFavoriteId("fav-1");

        cart.clearCart();

        assertEquals(0, cart.getItems().length);
        assertNull(cart.getShop());
        assertNull(cart.getFavoriteId());
    }
}
