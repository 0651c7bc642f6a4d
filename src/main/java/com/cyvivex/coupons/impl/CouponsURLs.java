/*
 * Holds request path templates for the coupons API. The connector fills the %s placeholders with
 * String.format, and the voucher path ends in "?" so query parameters can be appended directly.
 */
package com.cyvivex.coupons.impl;

import com.cyvivex.core.impl.CoreURLs;

public interface CouponsURLs extends CoreURLs {

    public static final String COUPONS_MAJOR_VERSION = "v1";

    public static final String COUPONS_MINOR_VERSION = "";

    public static final String COUPONS_URL_PREFIX = "/api/v1";

    public static final String GET_COUPON = "/api/v1/coupons/%s";

    public static final String GET_COUPONS  = "/api/v1/coupons";

    public static final String GET_COUPONS_URL_PARAMS  = "?";

    public static final String GET_SHOP_COUPONS  = "/api/v1/shops/%s/coupons";

    public static final String GET_VOUCHER  = "/api/v1/vouchers?";

}
