/*
 * Keeps coupon JSON strings in SQLite through the inherited key-value store, using fixed keys for
 * app and shop coupons. The applied coupon is stored under a per-user key (prefix plus user id),
 * or under a generic key when there is no user. Storing or deleting first clears the generic
 * record and the prefix-matched per-user records. Loading prefers the user's key and falls back to
 * the generic one.
 */
package com.cyvivex.coupons.impl;

import com.cyvivex.core.exception.StorageException;
import com.cyvivex.core.impl.SQLiteStorageProvider;
import com.cyvivex.core.model.User;
import com.cyvivex.coupons.api.CouponsStorageProvider;

/**
 * Persists data from the Coupons API to SQLite storage.
 */
public class CouponsStorageProviderImpl extends SQLiteStorageProvider implements CouponsStorageProvider {

    private static final String APP_COUPONS_KEY = "APP_COUPONS";

    private static final String SHOP_COUPONS_KEY = "SHOP_COUPONS";

    private static final String APPLIED_COUPONS_KEY = "APPLIED_COUPONS";

    private static final String USER_APPLIED_COUPONS_PREFIX = "USER_APPLIED_COUPON";

    @Override
    public void storeAppliedCoupon(User user, String coupon) throws StorageException {
        // clear any old data store
        deleteRecord(APPLIED_COUPONS_KEY);
        deletePatternMatchRecord(USER_APPLIED_COUPONS_PREFIX);
        // either store to the user's unique key or the generic key
        if (user != null) {
            // For example, user id 42 gives the key "USER_APPLIED_COUPON42".
            String key = USER_APPLIED_COUPONS_PREFIX + user.getUserId();
            store(key, false, coupon);
        } else {
            // A coupon stored without a user lands here, where a later load for a signed-in user
            // can still find it.
            store(APPLIED_COUPONS_KEY, false, coupon);
        }
    }

    @Override
    public String loadAppliedCoupon(User user) throws StorageException {
        // load in order of preference: user, generic
        if (user != null) {
            String key = USER_APPLIED_COUPONS_PREFIX + user.getUserId();
            String ser = load(key);
            // When the user has no record of their own, per-user records are removed and the
            // generic record is used instead.
            if (ser == null) {
                // try to load from generic,
                // but first clear any stale user data store
                deletePatternMatchRecord(USER_APPLIED_COUPONS_PREFIX);
                ser = load(APPLIED_COUPONS_KEY);
            }
            return ser;
        } else {
            // Loading without a user also discards any per-user applied coupon.
            deletePatternMatchRecord(USER_APPLIED_COUPONS_PREFIX);
            return load(APPLIED_COUPONS_KEY);
        }
    }

    @Override
    public void deleteAppliedCoupons() throws StorageException {
        deleteRecord(APPLIED_COUPONS_KEY);
        deletePatternMatchRecord(USER_APPLIED_COUPONS_PREFIX);
    }

    @Override
    public void storeAppCoupons(String coupons) throws StorageException {
        // Written under a single key, so each store replaces the previous app coupon list.
        store(APP_COUPONS_KEY, false, coupons);
    }

    @Override
    public String loadAppCoupons() throws StorageException {
        return load(APP_COUPONS_KEY);
    }

    @Override
    public void storeShopCoupons(String coupons) throws StorageException {
        store(SHOP_COUPONS_KEY, false, coupons);
    }

    @Override
    public String loadShopCoupons() throws StorageException {
        return load(SHOP_COUPONS_KEY);
    }

}
