/*
 * Declares the coupon operations of a REST provider that uses the coupon HTTP connector, storage
 * provider and serializer types. The operations get coupons for a user or a shop, load coupon
 * lists, store, load and delete an applied coupon, and look up a voucher by code, shop and order
 * total. Every method may throw CouponsException.
 */
package com.cyvivex.coupons.spi;

import com.cyvivex.core.model.User;
import com.cyvivex.core.spi.RestAPIProvider;
import com.cyvivex.coupons.api.CouponsHttpConnector;
import com.cyvivex.coupons.api.CouponsStorageProvider;
import com.cyvivex.coupons.impl.CouponsSerializer;
import com.cyvivex.coupons.model.Coupon;

public interface CouponsProvider extends RestAPIProvider<CouponsHttpConnector, CouponsStorageProvider, CouponsSerializer> {

    Coupon[] getCoupons(User apiUser, boolean appCoupons) throws CouponsException;

    Coupon[] getShopCoupons(String shopId, User apiUser) throws CouponsException;

    Coupon[] loadShopCoupons() throws CouponsException;

    Coupon[] loadAppCoupons() throws CouponsException;

    Coupon loadAppliedCoupon(User apiUser) throws CouponsException;

    void storeAppliedCoupon(User apiUser, Coupon coupon) throws CouponsException;

    void deleteAppliedCoupons() throws CouponsException;

    Coupon getVoucher(String voucherCode, String shopId, double totalAmount, User apiUser) throws CouponsException;
}
