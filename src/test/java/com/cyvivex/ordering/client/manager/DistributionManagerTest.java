/*
 * Tests that DistributionManager keeps its choices in preferences. Choices are set on the current
 * singleton, which is then dropped. The next getInstance builds a manager that must read the same
 * type and address back, or nothing after clearData.
 */
package com.cyvivex.ordering.client.manager;

import com.cyvivex.ordering.common.testing.TestOrderingApplication;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.DistributionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.cyvivex.ordering.client.TestData.resetSingleton;
import static com.cyvivex.ordering.client.TestData.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The chosen distribution type and delivery address outlive the process (they are read back from
 * preferences by a new manager).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOrderingApplication.class)
public class DistributionManagerTest {

    @Before
    public void setUp() {
        // The static singleton outlives a test; dropping it makes the first getInstance here start
        // from this test's preferences.
        resetSingleton(DistributionManager.class);
    }

    private static DistributionManager restarted() {
        // Dropping the instance plays a process restart: only what the old manager stored reaches
        // the new one.
        resetSingleton(DistributionManager.class);
        return DistributionManager.getInstance();
    }

    @Test
    public void chosenTypeAndAddressAreRestored() {
        CityAddress address = new CityAddress();
        address.setAddressOne("1 Main St");
        address.setPostalCode("H2X 1Y4");
        DistributionManager.getInstance().setPreferredDistributionType(DistributionType.DELIVERY);
        DistributionManager.getInstance().setPreferredAddress(address);

        DistributionManager manager = restarted();

        assertEquals(DistributionType.DELIVERY, manager.getSelectedDistributionType());
        assertEquals("1 Main St", manager.getSelectedAddress().getAddressOne());
        assertEquals("H2X 1Y4", manager.getSelectedAddress().getPostalCode());
        // A shop without delivery addresses of its own gets the stored address.
        assertEquals("1 Main St", ((CityAddress) manager.getPreferredAddress(shop("s1"))).getAddressOne());
    }

    @Test
    public void clearedChoicesStayCleared() {
        DistributionManager.getInstance().setPreferredDistributionType(DistributionType.PICK_UP);
        DistributionManager.getInstance().setPreferredAddress(new CityAddress());
        // clearData has to remove the stored values too, since the restarted manager finds neither
        // type nor address.
        DistributionManager.getInstance().clearData();

        DistributionManager manager = restarted();

        assertNull(manager.getSelectedDistributionType());
        assertNull(manager.getSelectedAddress());
    }
}
