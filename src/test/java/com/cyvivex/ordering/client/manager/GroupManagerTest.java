/*
 * Tests GroupManager against values kept in shared preferences. setUp stores montreal as the
 * selected group and drops the singleton. Each test changes the manager, and a fresh singleton
 * must then read the same group and VIP codes back. It also checks the referrer a shop gets and
 * that clearing a VIP code removes its preference key.
 */
package com.cyvivex.ordering.client.manager;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.ordering.common.testing.TestOrderingApplication;
import com.cyvivex.ordering.client.model.City;
import com.cyvivex.ordering.common.model.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.cyvivex.ordering.client.TestData.resetSingleton;
import static com.cyvivex.ordering.client.TestData.shop;
import static com.cyvivex.ordering.client.TestData.storeSelectedGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The selected group and the VIP code of each group are kept in preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOrderingApplication.class)
public class GroupManagerTest {

    @Before
    public void setUp() {
        storeSelectedGroup("montreal");
    }

    private static GroupManager restarted() {
        resetSingleton(GroupManager.class);
        return GroupManager.getInstance();
    }

    @Test
    public void selectedGroupIsRestored() {
        assertEquals(new City("montreal"), GroupManager.getInstance().getSelectedGroup());

        GroupManager.getInstance().setSelectedGroup(new City("quebec"));

        assertEquals(new City("quebec"), restarted().getSelectedGroup());
        // A shop with no group set gets the selected group as its referrer; a null shop gets none.
        assertEquals("quebec", GroupManager.getInstance().checkReferrer(new Shop()).getId());
        assertNull(GroupManager.getInstance().checkReferrer(null));
    }

    @Test
    public void vipCodesAreKeptPerGroup() {
        GroupManager.getInstance().saveVipCode("GOLD", "montreal");
        GroupManager.getInstance().saveVipCode("SILVER", "quebec");

        GroupManager manager = restarted();

        assertEquals("GOLD", manager.loadVipCode("montreal"));
        // Montreal is still the selected group, so its code is the selected group's code; a shop
        // whose group is quebec gets the code stored for quebec.
        assertEquals("GOLD", manager.getVipCodeForSelectedGroup());
        Shop quebecShop = shop("s1");
        quebecShop.setGroupId("quebec");
        assertEquals("SILVER", manager.getVipCode(quebecShop));
    }

    @Test
    public void clearedVipCodeIsForgotten() {
        GroupManager.getInstance().saveVipCode("GOLD", "montreal");
        GroupManager.getInstance().saveVipCode(null, "montreal");

        assertNull(restarted().loadVipCode("montreal"));
        // Saving null removes the key vip_code_montreal rather than storing an empty value.
        assertFalse(BaseApplication.getSharedPreferences().contains("vip_code_montreal"));
        assertTrue(GroupManager.getInstance().isInsideGroup());
    }
}
