/*
 * Drives OrdererImpl.fetchShopGroups through a RecordingConnector and decodes the query string
 * that it passes to getGroupsWithPagination. setUp fixes one group and location whose URL
 * parameters go into every request. filters() builds the nested, checked filter tree that is
 * passed in. requestedPage runs the fetch, checks the page and size arguments, and returns the
 * decoded query as a map for each test to inspect.
 */
package com.cyvivex.ordering.client.screens;

import com.cyvivex.core.util.UrlParam;
import com.cyvivex.ordering.client.RecordingConnector;
import com.cyvivex.ordering.client.impl.OrdererImpl;
import com.cyvivex.ordering.client.model.City;
import com.cyvivex.ordering.client.model.ShopListOption;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.DistributionTypeShopFilter;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.ShopFilter;

import java.net.URLDecoder;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home shop list asks for a page of shops with the selected group, the user's location and
 * the filters the user set: the checked distribution type and the checked shop types.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTestApplication.class)
public class ShopListFiltersTest {

    private RecordingConnector connector;
    private OrdererImpl orderer;
    /**
     * Built once per test in setUp and passed unchanged to every fetch, so group_id, latitude and
     * longitude are the same in each request.
     */
    private Set<UrlParam> groupAndLocation;

    @Before
    public void setUp() throws Exception {
        connector = new RecordingConnector();
        // A canned empty data list answers getGroupsWithPagination, so fetchShopGroups has
        // something to parse. The tests look only at the arguments of the call.
        connector.responses.put("getGroupsWithPagination", "{\"data\":[]}");
        orderer = Orderers.withConnector(connector);

        // These coordinates come back in the query as latitude 45.5 and longitude -73.55, which
        // the first test checks.
        Location location = new Location(45.5, -73.55);
        City group = new City("g7");
        // As the shop list builds them: the group's parameters for the current location.
        groupAndLocation = new HashSet<>(group.getUrlParams(location, null));
    }

    /** A filter group as the home screen makes them: checked, and not for the user to uncheck. */
    private static ShopFilter group(String title, ShopFilter... filters) {
        ShopFilter group = new ShopFilter(title, filters);
        group.setChecked(true);
        group.setUserCheckable(false);
        return group;
    }

    private static ShopFilter filters(DistributionType checkedType, ShopFilter... shopTypes) {
        // Both distribution types are built on every call, and the equality checks below mark at
        // most one of them as checked. The request should then carry only that one's value,
        // delivery or pick_up.
        DistributionTypeShopFilter delivery = new DistributionTypeShopFilter(DistributionType.DELIVERY, "Delivery", -1);
        DistributionTypeShopFilter pickUp = new DistributionTypeShopFilter(DistributionType.PICK_UP, "Pickup", -1);
        delivery.setChecked(checkedType == DistributionType.DELIVERY);
        pickUp.setChecked(checkedType == DistributionType.PICK_UP);
        // The tree is a top Filters group that holds a Categories group of the given shop types
        // and a Delivery method group of the two distribution types, all groups checked.
        return group("Filters", group("Categories", shopTypes), group("Delivery method", delivery, pickUp));
    }

    private Map<String, String> requestedPage(ShopFilter filter, int page) throws Exception {
        // Page size 10 and SHOPS_ONLY are fixed here. Under this option the first test expects
        // filter[shop_group_type] to be shop.
        orderer.fetchShopGroups(filter, groupAndLocation, page, 10, ShopListOption.SHOPS_ONLY);
        // As the asserts below read the recorded call, index 0 is the encoded query string, index
        // 1 the page and index 2 the page size.
        Object[] args = connector.argumentsOf("getGroupsWithPagination");
        assertEquals(page, args[1]);
        assertEquals(10, args[2]);
        // If a parameter name were repeated, the map would keep only its last value.
        Map<String, String> query = new LinkedHashMap<>();
        // Each piece is split on its first = only, and both halves are URL-decoded, so a value
        // that contains = stays whole. Empty pieces, such as those from a leading or doubled &,
        // are skipped.
        for (String pair : ((String) args[0]).split("&")) {
            if (!pair.isEmpty()) {
                String[] nameAndValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameAndValue[0], "UTF-8"), URLDecoder.decode(nameAndValue[1], "UTF-8"));
            }
        }
        return query;
    }

    @Test
    public void aPageOfShopsCarriesTheGroupTheLocationAndTheCheckedDistributionType() throws Exception {
        Map<String, String> query = requestedPage(filters(DistributionType.DELIVERY), 0);

        assertEquals("shop", query.get("filter[shop_group_type]"));
        assertEquals("g7", query.get("group_id"));
        assertEquals("45.5", query.get("latitude"));
        assertEquals("-73.55", query.get("longitude"));
        // Only DELIVERY is checked in filters(), so only its value reaches the request.
        assertEquals("delivery", query.get("filter[distribution_types]"));
        // No shop type is checked, so none is sent.
        assertFalse(query.containsKey("shop_types"));
    }

    @Test
    public void switchingToPickupAndPagingOnChangesOnlyThoseParameters() throws Exception {
        // Page 2 reaches the connector as its own argument, which requestedPage checks, while the
        // group parameter stays g7.
        Map<String, String> query = requestedPage(filters(DistributionType.PICK_UP), 2);

        assertEquals("pick_up", query.get("filter[distribution_types]"));
        assertEquals("g7", query.get("group_id"));
    }

    @Test
    public void aCheckedShopTypeIsSentAndAnUncheckedOneIsNot() throws Exception {
        ShopFilter pizza = new ShopFilter("pizza", "Pizza", 0);
        ShopFilter sushi = new ShopFilter("sushi", "Sushi", 0);
        // Shop types come from the server as categories the user picks one of.
        pizza.setUserCheckable(false);
        sushi.setUserCheckable(false);
        // Only pizza is checked. The test looks for the quoted "pizza" inside the shop_types value
        // rather than for an exact string, and expects sushi to be absent.
        pizza.setChecked(true);

        Map<String, String> query = requestedPage(filters(DistributionType.DELIVERY, pizza, sushi), 0);

        assertTrue(query.get("shop_types"), query.get("shop_types").contains("\"pizza\""));
        assertFalse(query.get("shop_types"), query.get("shop_types").contains("sushi"));
        assertEquals("delivery", query.get("filter[distribution_types]"));
    }
}
