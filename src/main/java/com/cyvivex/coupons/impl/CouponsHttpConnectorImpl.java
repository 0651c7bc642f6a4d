/*
 * Builds coupon and voucher request paths from the CouponsURLs templates and sends each one as a
 * GET through the inherited Volley-based connector. The base URL comes from the application
 * settings. Every request goes through the overridden sendRequest, which sets a fresh random
 * REQUEST-ID header before delegating. Responses come back as raw strings for the caller to
 * deserialize.
 */
package com.cyvivex.coupons.impl;

import android.content.Context;

import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.impl.VolleyHttpConnector;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.spi.HttpConnector;
import com.cyvivex.core.util.SimpleRequestUrlParam;
import com.cyvivex.core.util.UrlParams;
import com.cyvivex.core.util.Util;
import com.cyvivex.coupons.api.CouponsHttpConnector;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.coupons.spi.CouponSettings;

import java.util.UUID;

/**
 * Default implementation of the CouponsHttpConnector interface. Uses Google Volley API to connect to
 * the web server.
 */
public class CouponsHttpConnectorImpl extends VolleyHttpConnector implements CouponsHttpConnector {

    public CouponsHttpConnectorImpl(Context appContext, String language) {
        // The application settings are cast to CouponSettings, so this throws ClassCastException
        // if the app was configured with another settings type.
        super(appContext, ((CouponSettings) FansOrdering.getApplicationSettings()).getBaseCouponsUrl(), language);
    }

    @Override
    public String getCoupons(boolean appLevelOnly) throws NetworkException {
        String method;
        if (appLevelOnly) {
            // With appLevelOnly the path becomes GET_COUPONS, then "?", then the serialized
            // filter[promotion_level] and only_unseen=true parameters. Without it the bare path is
            // sent, with no query.
            method = String.format("%s?%s", CouponsURLs.GET_COUPONS, UrlParams.serialize(new SimpleRequestUrlParam("filter[promotion_level]", Util.serializeEnum(Coupon.PromotionLevel.APP_LEVEL)),
                    new SimpleRequestUrlParam("only_unseen", true)));
        } else {
            method = String.format("%s", CouponsURLs.GET_COUPONS);
        }
        return sendRequest(HttpConnector.Method.GET, method, null);
    }

    @Override
    public String getCoupon(String couponId) throws NetworkException {
        // GET_COUPON has one %s placeholder, so couponId "abc" gives "/api/v1/coupons/abc".
        String method = String.format(CouponsURLs.GET_COUPON, couponId);
        return sendRequest(HttpConnector.Method.GET, method, null);
    }

    @Override
    public String getShopCoupons(String shopId) throws NetworkException {
        String method = String.format(CouponsURLs.GET_SHOP_COUPONS, shopId);
        return sendRequest(HttpConnector.Method.GET, method, null);
    }

    @Override
    public String getVoucher(String voucherCode, String couponUuid) throws NetworkException {
        // GET_VOUCHER already ends in "?", so the parameters are appended directly. Only the
        // voucher code is URL-encoded; the reference id is passed as given.
        String method = String.format("%s%s", CouponsURLs.GET_VOUCHER, UrlParams.serialize(new SimpleRequestUrlParam("code", Util.encodeUrlParamString(voucherCode)),
                new SimpleRequestUrlParam("reference_id", couponUuid)));
        return sendRequest(HttpConnector.Method.GET, method, null);
    }

    @Override
    public String sendRequest(HttpConnector.Method method, String url, String body) throws NetworkException {
        String requestId = UUID.randomUUID().toString();
        // The headers map is shared connector state. Putting a new value replaces the previous
        // request's id, so each call carries its own value.
        headers.put("REQUEST-ID", requestId);
        return super.sendRequest(method, url, body);
    }

}
