/*
 * Holds relative endpoint paths for the ordering, sign-on and delivery APIs as constants built
 * from version prefixes. Paths containing %s are String.format templates filled in order, for
 * example shop id then order id.
 */
package com.cyvivex.ordering.common.impl;

import com.cyvivex.core.impl.CoreURLs;

public interface OrderingURLs extends CoreURLs {

    String API_GATEWAY_URL_PREFIX = "";

    String ORDERING_MAJOR_VERSION = "v1";
    String ORDERING_MINOR_VERSION = ".8";

    String DELIVERY_MAJOR_VERSION = "v1";
    String DELIVERY_MINOR_VERSION = "";

    String ADMIN_API = "/admin_api/";
    /**
     * Evaluates to "/api/v1.8". The prefixes spell "v1" literally and take only the minor version
     * constant, so changing ORDERING_MINOR_VERSION moves both ordering prefixes.
     */
    String ORDERING_URL_PREFIX = "/api/v1" + ORDERING_MINOR_VERSION;;
    /**
     * Evaluates to "/admin_api/v1.8", so SHOP_URL becomes "/admin_api/v1.8/shops?".
     */
    String ORDERING_ADMIN_URL_PREFIX = ADMIN_API + "v1" + ORDERING_MINOR_VERSION;;

    String SSO_URL_PREFIX_V1 = "/api/v1";
    String SSO_URL_PREFIX_V2 = "/api/v2";

    /**
     * With an empty minor version this is just "/api/v1".
     */
    String DELIVERY_URL_PREFIX = "/api/v1" + DELIVERY_MINOR_VERSION;

    /**
     * The trailing "?" lets query parameters be appended directly.
     */
    String SHOP_URL = ORDERING_ADMIN_URL_PREFIX + "/shops?";
    String ENROLMENTS_URL = ORDERING_ADMIN_URL_PREFIX + "/shops/%s/enrollments?";

    /**
     * Same text as ENROLMENTS_URL; the delete and update constants below also share one path.
     */
    String CREATE_ENROLMENT_URL = ORDERING_ADMIN_URL_PREFIX + "/shops/%s/enrollments?";
    String DELETE_ENROLMENT_URL = ORDERING_ADMIN_URL_PREFIX + "/shops/%s/enrollments/%s";
    String UPDATE_ENROLMENT_URL = ORDERING_ADMIN_URL_PREFIX + "/shops/%s/enrollments/%s";

    String REQUEST_ENROLMENT_URL = ORDERING_ADMIN_URL_PREFIX + "/enrollment";

    String ORDERS_URL = ORDERING_ADMIN_URL_PREFIX + "/shops/%s/orders";
    String ORDER_URL = ORDERING_ADMIN_URL_PREFIX + "/shops/%s/orders/%s";
    String COMPACT_ORDERS_URL = ORDERING_ADMIN_URL_PREFIX + "/shops/%s/oms_compact_orders";

    String REQUEST_UPDATE_ORDER_STATUS_URL = ORDERING_ADMIN_URL_PREFIX + "/shops/%s/orders/%s/update_status";
    String GET_ORDER_URL = ORDERING_ADMIN_URL_PREFIX + "/orders/%s";

    String SECURITY_URL_PREFIX = "";

    String AUTHENTICATE_JWT_URL = "/oauth/token?";

    String REGISTER_DEVICE = SSO_URL_PREFIX_V2 + "/device";
    String AUTHENTICATE_USER_URL = SSO_URL_PREFIX_V1 + "/authentications";
    String AUTHENTICATE_USER_LOGOUT_URL = SSO_URL_PREFIX_V1 + "/authentication";

    String GET_USER_PROFILE = SSO_URL_PREFIX_V2 + "/users/%s";

    String REQUEST_FORCE_UPDATE_URL = "/client/version?";
    String REQUEST_INVITE_FRIEND_LINK= "/#/request-invite";

    String REQUEST_DRIVER_TO_SHOP_ETA = DELIVERY_URL_PREFIX + "/oms/tasks/etas";

    /**
     * An absolute URL, unlike the other constants, which are relative paths or prefixes.
     */
    String GOOGLE_MAPS_BASE_URL = "https://maps.googleapis.com/maps/";
}
