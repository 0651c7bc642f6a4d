package com.cyvivex.coupons.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.coupons.model.CouponType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Coupon documents of the coupons API read into coupons, and the minimum spend rule they carry.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsSerializerTest {

    static final String COUPONS = "{\"data\":["
            + "{\"type\":\"coupon\",\"id\":\"c-10\",\"attributes\":{\"title\":\"10% off\",\"coupon_type\":\"percentage_coupon\","
            + "\"promotion_type\":\"coupon\",\"promotion_level\":\"company\",\"percentage_value\":{\"base\":10,\"scale\":0},"
            + "\"min_amount\":{\"decimal_value\":{\"base\":1500,\"scale\":2},\"currency_code\":\"CAD\"},"
            + "\"reference_id\":\"company-3\",\"reference_name\":\"Cafe Nord\",\"conditions_url\":\"https://coupons.example/terms\","
            + "\"expiry_time\":\"2099-01-31T23:59:59\"}},"
            + "{\"type\":\"coupon\",\"id\":\"v-5\",\"attributes\":{\"title\":\"5 dollars\",\"coupon_type\":\"amount_coupon\","
            + "\"promotion_type\":\"voucher\",\"promotion_level\":\"application\",\"voucher_codes\":[\"WELCOME5\"],"
            + "\"amount_value\":{\"decimal_value\":{\"base\":500,\"scale\":2},\"currency_code\":\"CAD\"}}}"
            + "]}";

    private CouponsSerializer serializer;

    @Before
    public void setUp() {
        serializer = new CouponsSerializer();
        serializer.init();
    }

    @Test
    public void aCouponListGivesOneCouponPerEntryWithItsTerms() throws Exception {
        Coupon[] coupons = serializer.deserializeJSONAPIArray(COUPONS, Coupon.class);

        assertEquals(2, coupons.length);
        Coupon percentage = coupons[0];
        assertEquals("c-10", percentage.getId());
        assertEquals(CouponType.PERCENTAGE_AMOUNT, percentage.getCouponType());
        assertEquals(Coupon.PromotionType.COUPON, percentage.getPromotionType());
        assertEquals(Coupon.PromotionLevel.COMPANY_LEVEL, percentage.getPromotionLevel());
        assertEquals(10, percentage.getPercentageValue().getValue(), 1e-9);
        assertEquals(15.00, percentage.getMinimumAmount().getValue(), 1e-9);
        assertEquals("company-3", percentage.getReferenceId());
        Calendar expiry = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        expiry.setTime(percentage.getExpiryTime());
        assertEquals(2099, expiry.get(Calendar.YEAR));
        assertEquals(31, expiry.get(Calendar.DAY_OF_MONTH));

        Coupon voucher = coupons[1];
        assertEquals(CouponType.DOLLAR_AMOUNT, voucher.getCouponType());
        assertEquals(Coupon.PromotionType.VOUCHER, voucher.getPromotionType());
        assertEquals(Coupon.PromotionLevel.APP_LEVEL, voucher.getPromotionLevel());
        assertArrayEquals(new String[]{"WELCOME5"}, voucher.getVoucherCode());
        assertEquals(5.00, voucher.getAmountValue().getValue(), 1e-9);
        assertNull(voucher.getMinimumAmount());
    }

    @Test
    public void aCouponIsRedeemableFromItsMinimumSpend() throws Exception {
        Coupon[] coupons = serializer.deserializeJSONAPIArray(COUPONS, Coupon.class);

        assertFalse(coupons[0].isRedeemable(14.99));
        assertTrue(coupons[0].isRedeemable(15.00));
        assertTrue("no minimum", coupons[1].isRedeemable(0));
    }
}
