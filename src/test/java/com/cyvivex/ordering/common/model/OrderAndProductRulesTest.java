/*
 * Tests the money rules of Order and Product against the shared Documents fixtures. Each test
 * parses its own copy through an OrderingSerializer, so one test's option selections never reach
 * another. Order tests read amounts back as doubles and compare them within a tolerance. Product
 * tests select options either on the Option objects or by id through setSelectedOptions, then read
 * the price with options. The later tests round-trip a product and a shop status through an
 * Android Parcel, and a whole shop through Util's byte-array serialization, checking that
 * selections and prices survive.
 */
package com.cyvivex.ordering.common.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.cyvivex.ordering.client.model.RefreshShopStatus;
import com.cyvivex.ordering.common.impl.OrderingSerializer;
import com.cyvivex.ordering.common.testing.Documents;
import com.cyvivex.ordering.common.util.Util;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The money rules the models hold: order totals, fees, taxes, applied coupons, sale prices, and
 * product prices with the selected options.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAndProductRulesTest {

    /**
     * Tolerance of 1e-9 for double comparisons, far tighter than a cent, so amounts converted from
     * decimal base and scale must match exactly to the cent.
     */
    private static final double CENT = 1e-9;

    private OrderingSerializer serializer;

    @Before
    public void setUp() {
        serializer = new OrderingSerializer();
        serializer.init();
    }

    @Test
    public void orderTotalsAddTaxesToTheSaleSubtotalAndSumItemsAndCoupons() throws Exception {
        Order order = serializer.deserializeJSONAPIObject(Documents.ORDER);

        // sub_total 20.00 but 18.00 after the sale: the sale amount is the order's subtotal
        assertEquals(18.00, Util.amountToDouble(order.getSubTotalAmount()), CENT);
        // The taxes 0.90 and 1.80 add up to 2.70; added to the 18.00 sale subtotal they give the
        // 20.70 pre-promotion total, while the total amount 23.20 is the document's own total.
        assertEquals(2.70, order.getTotalTaxes(), CENT);
        assertEquals(20.70, order.getPrePromotionTotal(), CENT);
        assertEquals(23.20, order.getTotalAmount(), CENT);
        // The items total is the two item subtotals, 12.00 + 8.00 = 20.00; the coupon value is the
        // two applied coupons, 2.00 + 0.50 = 2.50, in the coupons' currency.
        assertEquals(20.00, Util.amountToDouble(order.getItemsTotalAmount()), CENT);
        assertEquals(2.50, order.getCouponValue(), CENT);
        assertEquals("CAD", order.getCouponAmount().getCurrencyCode());
        assertEquals(2.50, order.getTipValue(), CENT);
    }

    @Test
    public void theFirstPricedFeeOfATypeIsTheFee() throws Exception {
        Order order = serializer.deserializeJSONAPIObject(Documents.ORDER);

        // Both fees are delivery fees, 3.00 listed first and then 5.00; the result is the first
        // one, not their 8.00 sum.
        assertEquals(3.00, order.getOrderFeeForType(FeeType.DELIVERY_FEE), CENT);

        // With an empty fee array the lookup yields 0.
        order.setOrderFees(new OrderFee[0]);
        assertEquals(0, order.getOrderFeeForType(FeeType.DELIVERY_FEE), CENT);
    }

    @Test
    public void anOrderWithoutPricingCountsNothing() {
        // An order built from an id alone has no pricing information, yet every total reads as 0.
        Order order = new Order("o-2");

        assertEquals(0, order.getPrePromotionTotal(), CENT);
        assertEquals(0, order.getTotalAmount(), CENT);
        assertEquals(0, order.getTotalTaxes(), CENT);
        assertEquals(0, order.getCouponValue(), CENT);
    }

    @Test
    public void aProductCostsItsSalePricePlusTheSelectedOptions() throws Exception {
        Shop shop = serializer.deserializeJSONAPIObject(Documents.SHOP);
        Product latte = shop.getProductMap().get("p1");
        // milk is the exclusive set os1, holding o1 priced at 0.75 and o2 with no pricing.
        OptionSet milk = latte.getProductItems()[0].getOptionSets()[0];

        // getPrice reads total_before_taxes, 4.00, while getSubTotal(false) gives sub_total, 4.50;
        // with nothing selected the price with options equals the 4.00 price.
        assertEquals(4.00, latte.getPrice(), CENT);
        assertEquals(4.50, latte.getPricingInformation().getSubTotal(false), CENT);
        assertEquals(4.00, latte.getPriceWithOptions(), CENT);

        // Selecting o1 adds its 0.75 sub_total: 4.00 + 0.75 = 4.75. The selected options then
        // equal an array holding a new Option with id o1, so Option equality here depends on the
        // id alone.
        milk.getOptions()[0].setSelected(true);
        assertEquals(4.75, latte.getPriceWithOptions(), CENT);
        assertEquals(1, milk.getNumberOptionsSelected());
        assertArrayEquals(new Option[]{new Option("o1")}, latte.getSelectedOptions());

        // selecting by id deselects every other option
        latte.setSelectedOptions(new Option[]{new Option("o2")});
        assertFalse(milk.getOptions()[0].isSelected());
        assertTrue(milk.getOptions()[1].isSelected());
        // o2 has no pricing, so the price falls back to 4.00.
        assertEquals(4.00, latte.getPriceWithOptions(), CENT);
    }

    @Test
    public void productsAreTheSameCartLineOnlyWithTheSameOptions() throws Exception {
        // Two separate parses give two independent p1 objects, so a selection on one leaves the
        // other untouched.
        Product first = ((Shop) serializer.deserializeJSONAPIObject(Documents.SHOP)).getProductMap().get("p1");
        Product second = ((Shop) serializer.deserializeJSONAPIObject(Documents.SHOP)).getProductMap().get("p1");
        first.setSelectedOptions(new Option[]{new Option("o1")});
        second.setSelectedOptions(new Option[]{new Option("o2")});

        // equals matches the two products despite their different options, while deepEquals also
        // compares the selections and turns true once both hold o1.
        assertEquals("same product", first, second);
        assertFalse(first.deepEquals(second));
        second.setSelectedOptions(new Option[]{new Option("o1")});
        assertTrue(first.deepEquals(second));
    }

    @Test
    public void aProductKeepsItsOptionsAndSelectionThroughAParcelAndABundleCopy() throws Exception {
        Shop shop = serializer.deserializeJSONAPIObject(Documents.SHOP);
        Product latte = shop.getProductMap().get("p1");
        // o1 is selected before writing, so the selection is part of what the round trips must
        // keep.
        latte.setSelectedOptions(new Option[]{new Option("o1")});

        Parcel parcel = Parcel.obtain();
        latte.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Product parcelled = Product.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // deepEquals checks the selection as well; the 4.75 price and the exclusive flag show the
        // nested option set came through.
        assertTrue(latte.deepEquals(parcelled));
        assertEquals(4.75, parcelled.getPriceWithOptions(), CENT);
        assertTrue(parcelled.getProductItems()[0].getOptionSets()[0].isExclusive());

        // Serializing the whole shop to bytes and back gives a deep copy in which p1 still has o1
        // selected at 4.75 and the monday hours keep their 600 duration.
        Shop copied = (Shop) Util.deserializeObjectFromByteArray(Util.serializeObjectToByteArray(shop));
        assertEquals(4.75, copied.getProductMap().get("p1").getPriceWithOptions(), CENT);
        assertEquals(600, copied.getWeeklyBusinessHour().getBusinessHours().get(WeekDay.MONDAY).getOpeningDuration());
    }

    @Test
    public void aShopStatusRefreshKeepsItsFieldsThroughAParcel() {
        // Gson fills id and status from the JSON field names, turning MANUALLY_CLOSED into the
        // ShopStatus constant; the dates, 1000 and 2000 ms after the epoch, are set by hand and
        // must come back equal.
        RefreshShopStatus status = new Gson().fromJson("{\"id\":\"s1\",\"status\":\"MANUALLY_CLOSED\"}", RefreshShopStatus.class);
        status.setCreatedAt(new Date(1000));
        status.setUpdatedAt(new Date(2000));

        Parcel parcel = Parcel.obtain();
        status.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RefreshShopStatus parcelled = RefreshShopStatus.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("s1", parcelled.getId());
        assertEquals(ShopStatus.MANUALLY_CLOSED, parcelled.getStatus());
        assertEquals(new Date(1000), parcelled.getCreatedAt());
        assertEquals(new Date(2000), parcelled.getUpdatedAt());
    }
}
