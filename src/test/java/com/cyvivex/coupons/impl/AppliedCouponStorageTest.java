package com.cyvivex.coupons.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvivex.core.model.User;
import com.cyvivex.coupons.model.Coupon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The coupon applied to the cart, kept by the coupons provider in its SQLite store: one at a time,
 * under the user it was applied for, or for nobody before login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppliedCouponStorageTest {

    private CouponsProviderImpl provider;
    private Coupon tenPercent;
    private Coupon fiveDollars;

    @Before
    public void setUp() throws Exception {
        CouponsSerializer serializer = new CouponsSerializer();
        serializer.init();
        CouponsStorageProviderImpl storage = new CouponsStorageProviderImpl();
        storage.init(RuntimeEnvironment.getApplication(), "coupons-test");
        provider = new CouponsProviderImpl();
        provider.init(null, storage, serializer);

        Coupon[] coupons = serializer.deserializeJSONAPIArray(CouponsSerializerTest.COUPONS, Coupon.class);
        tenPercent = coupons[0];
        fiveDollars = coupons[1];
    }

    private static User user(String id) {
        User user = new User();
        user.setUserId(id);
        return user;
    }

    @Test
    public void theAppliedCouponIsKeptForItsUserWithItsTerms() throws Exception {
        provider.storeAppliedCoupon(user("42"), tenPercent);

        Coupon loaded = provider.loadAppliedCoupon(user("42"));
        assertEquals(tenPercent, loaded);
        assertEquals(15.00, loaded.getMinimumAmount().getValue(), 1e-9);
        assertEquals(tenPercent.getExpiryTime(), loaded.getExpiryTime());
    }

    @Test
    public void onlyTheLastAppliedCouponIsKept() throws Exception {
        provider.storeAppliedCoupon(user("42"), tenPercent);
        provider.storeAppliedCoupon(user("42"), fiveDollars);

        assertEquals(fiveDollars, provider.loadAppliedCoupon(user("42")));

        provider.storeAppliedCoupon(null, tenPercent);
        assertEquals("the coupon applied before login replaced the user's", tenPercent, provider.loadAppliedCoupon(user("42")));
    }

    @Test
    public void aCouponAppliedBeforeLoginCarriesOverToTheUser() throws Exception {
        provider.storeAppliedCoupon(null, fiveDollars);

        assertEquals(fiveDollars, provider.loadAppliedCoupon(user("42")));
        assertEquals(fiveDollars, provider.loadAppliedCoupon(null));
    }

    @Test
    public void anotherUserDoesNotGetTheCouponAndItIsDropped() throws Exception {
        provider.storeAppliedCoupon(user("42"), tenPercent);

        assertNull(provider.loadAppliedCoupon(user("7")));
        assertNull("the other user's record was cleared", provider.loadAppliedCoupon(user("42")));
    }

    @Test
    public void deletingClearsTheAppliedCoupon() throws Exception {
        provider.storeAppliedCoupon(user("42"), tenPercent);

        provider.deleteAppliedCoupons();

        assertNull(provider.loadAppliedCoupon(user("42")));
        assertNull(provider.loadAppliedCoupon(null));
    }
}
