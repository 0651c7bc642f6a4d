/*
 * Network calls for coupon data, each returning the response as a string and signalling failure
 * with NetworkException; getCoupons can limit results to app-only coupons.
 */
package com.cyvivex.coupons.api;

import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.spi.HttpConnector;

public interface CouponsHttpConnector extends HttpConnector {

    String getCoupons(boolean appOnly) throws NetworkException;

    String getCoupon(String id) throws NetworkException;

    String getVoucher(String barcode, String serial) throws NetworkException;

    String getShopCoupons(String shopId) throws NetworkException;
}
