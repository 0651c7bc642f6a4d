/*
 * Reads fixed JSON:API documents, from Documents and from inline strings, with a fresh
 * OrderingSerializer and walks the returned models. The checks cover attributes, the relationships
 * resolved against included resources, and array documents. Two more checks show that a document
 * with an errors member throws SerializationException, and that serializeFilterList keeps only
 * checked filters.
 */
package com.cyvivex.ordering.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.ordering.common.model.FeeType;
import com.cyvivex.ordering.common.model.OpeningTimeInformation;
import com.cyvivex.ordering.common.model.Option;
import com.cyvivex.ordering.common.model.OptionSet;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.OrderItem;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.ProductCategory;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.ShopFilter;
import com.cyvivex.ordering.common.model.WeekDay;
import com.cyvivex.ordering.common.testing.Documents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * JSON:API documents of the ordering API read into the models: the primary data, its attributes,
 * and the relationships linked to the included resources.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderingSerializerTest {

    private OrderingSerializer serializer;

    @Before
    public void setUp() {
        // Each test gets a new serializer, initialized before any read.
        serializer = new OrderingSerializer();
        serializer.init();
    }

    @Test
    public void aShopDocumentLinksCategoriesProductsItemsOptionSetsAndOptions() throws Exception {
        // The result type is taken from the assignment target, here Shop, so no class argument is
        // passed.
        Shop shop = serializer.deserializeJSONAPIObject(Documents.SHOP);

        assertEquals("s1", shop.getId());
        assertEquals("Cafe Nord", shop.getName());
        assertEquals("CAD", shop.getCurrencyCode());
        assertTrue(shop.isOpenShop());
        assertEquals(TimeZone.getTimeZone("America/Toronto"), shop.getTimeZone());

        ProductCategory[] categories = shop.getProductCategories();
        assertEquals(1, categories.length);
        assertEquals("Drinks", categories[0].getName());
        Product latte = shop.getProductMap().get("p1");
        assertEquals("Latte", latte.getName());
        // The option set is reached through the product, then its first product item, then that
        // item's first option set, so these relationships must be resolved from the included
        // resources.
        OptionSet milk = latte.getProductItems()[0].getOptionSets()[0];
        assertEquals("Milk", milk.getName());
        assertTrue(milk.isExclusive());
        assertEquals(2, milk.getOptions().length);
        Option oat = milk.getOptions()[0];
        // assertSame rather than assertEquals: the option under the option set and the one in the
        // shop's option map must be the same object, so a change made through one is seen through
        // the other.
        assertSame("the shop's option map holds the linked options", oat, shop.getOptionMap().get("o1"));
        assertEquals(0.75, oat.getPrice(), 1e-9);
        assertEquals("inv-oat", oat.getStockInformation().getInventoryId());
        assertEquals(3, oat.getStockInformation().getQuantity());
        assertEquals(0, milk.getOptions()[1].getPrice(), 1e-9);
    }

    @Test
    public void weeklyBusinessHoursAreKeyedByDayWhateverTheCase() throws Exception {
        Shop shop = serializer.deserializeJSONAPIObject(Documents.SHOP);

        // Weekday names are matched whatever their letter case in the document.
        assertEquals(WeekDay.MONDAY, shop.getWeeklyBusinessHour().getDayToConsider());
        OpeningTimeInformation monday = shop.getWeeklyBusinessHour().getBusinessHours().get(WeekDay.MONDAY);
        assertEquals(9, monday.getOpeningTime().getHour());
        assertEquals(30, monday.getOpeningTime().getMinute());
        assertEquals(600, monday.getOpeningDuration());
        assertEquals(22, shop.getWeeklyBusinessHour().getBusinessHours().get(WeekDay.SUNDAY).getOpeningTime().getHour());
        // Tuesday has no entry in the document, so the map lookup returns null rather than an
        // empty hours object.
        assertNull(shop.getWeeklyBusinessHour().getBusinessHours().get(WeekDay.TUESDAY));
    }

    @Test
    public void anOrderDocumentLinksItemsAndFees() throws Exception {
        Order order = serializer.deserializeJSONAPIObject(Documents.ORDER);

        assertEquals("o-1", order.getId());
        assertEquals("A-17", order.getOrderNumber());
        assertEquals(Order.Status.READY, order.getStatus());
        // createdAt is read in a UTC calendar, so the 14:30 check does not depend on the machine's
        // default time zone.
        Calendar created = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        created.setTime(order.getCreatedAt());
        assertEquals(14, created.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, created.get(Calendar.MINUTE));

        OrderItem[] items = order.getItems();
        assertEquals(2, items.length);
        assertEquals(2, items[0].getQuantity());
        assertEquals("Latte", items[0].getProduct().getName());
        assertEquals("extra hot", items[0].getSpecialInstructions());
        assertEquals(2, order.getOrderFees().length);
        // The fee at index 1 must be typed DELIVERY_FEE, so fee types are mapped into FeeType in
        // the document's order.
        assertEquals(FeeType.DELIVERY_FEE, order.getOrderFees()[1].getFeeType());
        assertEquals(2, order.getAppliedCoupons().length);
        assertEquals(2, order.getTaxes().length);
        assertEquals("QST", order.getTaxes()[1].getName());
    }

    @Test
    public void anArrayDocumentGivesOneModelPerEntry() throws Exception {
        String products = "{\"data\":[{\"type\":\"product\",\"id\":\"p1\",\"attributes\":{\"name\":\"Latte\"}},"
                + "{\"type\":\"product\",\"id\":\"p2\",\"attributes\":{\"name\":\"Mocha\",\"is_bundle\":true}}]}";

        // The array form takes the element class and gives one model per data entry, in order.
        Product[] result = serializer.deserializeJSONAPIArray(products, Product.class);

        assertEquals(2, result.length);
        assertEquals("Mocha", result[1].getName());
        // is_bundle set to true on the second entry reads as true. The first entry has no
        // is_bundle attribute and reads as false.
        assertTrue(result[1].isBundle());
        assertFalse(result[0].isBundle());
    }

    @Test(expected = SerializationException.class)
    public void aDocumentWithErrorsIsRejected() throws Exception {
        // An errors member makes the read throw, even though data is present as null.
        serializer.deserializeJSONAPIObject("{\"errors\":[{\"status\":\"422\",\"code\":\"1000\"}],\"data\":null}");
    }

    @Test
    public void onlyCheckedFiltersAndSubFiltersAreSentAsFilterList() {
        ShopFilter pizza = new ShopFilter("pizza", "Pizza", -1);
        ShopFilter sushi = new ShopFilter("sushi", "Sushi", -1);
        ShopFilter cuisine = new ShopFilter("Cuisine", new ShopFilter[]{pizza, sushi});
        // The group's key, cuisine, rather than its title Cuisine, names the entry in the output.
        cuisine.setKey("cuisine");
        ShopFilter price = new ShopFilter("price", "Price", -1);
        cuisine.setChecked(true);
        pizza.setChecked(true);

        // Only checked filters appear. The checked group holds its checked subfilters by key, so
        // pizza is included and sushi is not, and the unchecked price is left out.
        assertEquals("{\"cuisine\":[\"pizza\"]}", OrderingSerializer.serializeFilterList(new ShopFilter[]{cuisine, price}));
        cuisine.setChecked(false);
        // Once the only checked group is unchecked, the result is null rather than an empty
        // object.
        assertNull("nothing checked sends no filter", OrderingSerializer.serializeFilterList(new ShopFilter[]{cuisine, price}));
    }
}
