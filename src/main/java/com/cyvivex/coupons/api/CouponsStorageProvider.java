/*
 * Persists coupon lists and the applied coupon as strings, keeping app coupons separate from shop
 * coupons. The applied coupon is loaded and stored per user, while deleteAppliedCoupons takes no
 * user; failures surface as StorageException.
 */
package com.cyvivex.coupons.api;

import com.cyvivex.core.exception.StorageException;
import com.cyvivex.core.model.User;
import com.cyvivex.core.spi.StorageProvider;

public interface CouponsStorageProvider extends StorageProvider {

    String loadAppCoupons() throws StorageException;

    void storeAppCoupons(String couponsJson) throws StorageException;

    String loadShopCoupons() throws StorageException;

    void storeShopCoupons(String couponsJson) throws StorageException;

    String loadAppliedCoupon(User user) throws StorageException;

    void storeAppliedCoupon(User user, String couponJson) throws StorageException;

    void deleteAppliedCoupons() throws StorageException;
}
