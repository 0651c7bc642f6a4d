/*
 * Holds the request paths used by the client connector, on top of the shared ordering paths.
 * Templates containing %s are filled by String.format in argument order. Templates ending in '?'
 * expect serialized query parameters appended directly after. The base URL a path is joined to
 * depends on the connector the calling method picks, not on the path text.
 */
package com.cyvivex.ordering.client.impl;

import com.cyvivex.ordering.common.impl.OrderingURLs;

/*
 *
 * Client side relevant URLs for ordering server
 *
 */
public interface ClientURLs extends OrderingURLs {
    /**
     * Shared by getLastOrder and getHistoryOrders(int), each of which appends its own filter and
     * paging parameters.
     */
    String ORDERS_PAGINATION_URL            = "/api/v1.8/orders?";
    String GROUP_LIST_PAGINATION_URL        = "/api/v1.8/shop_groups?";
    String SHOP_LIST_ITEMS_URL              = "/api/v1.8/shops/%s?";
    String GET_SHOP_STATUS                  = "/api/v1.8/shops?";
    String SHOP_FILTER_URL                  = "/api/v1.8/shop_types?";
    String PRODUCT_DETAILS_URL              = "/api/v1.8/products/%s?";
    String ORDER_DETAILS_URL                = "/api/v1.8/shops/%s/orders";
    String GET_UPDATED_PRODUCT_PRICE        = "/api/v1.8/search/products?";
    String ORDER_UPDATE_URL                 = "/api/v1.8/shops/%s/orders/%s";
    /**
     * Same path text as PRODUCT_DETAILS_URL; the availability call adds a shop_id parameter.
     */
    String PRODUCT_AVAILABLE_URL            = "/api/v1.8/products/%s?";
    /**
     * Same path text as SHOP_LIST_ITEMS_URL; the availability call adds a view_type parameter.
     */
    String SHOP_AVAILABLE_URL               = "/api/v1.8/shops/%s?";
    String ORDERS_URL                       = "/api/v1.8/orders";
    String GET_JALRANO_TASK_URL              = "/api/v1/delivery_task/%s";
    /**
     * An absolute external directions endpoint. It is passed through EnvironmentLocal.outsideUrl
     * and sent with the delivery connector's absolute-URL call instead of being joined to a base
     * URL.
     */
    String GET_ETA_FOR_DRIVER               = "https://maps.googleapis.com/maps/api/directions/json?";
    String GET_LAST_ORDER                   = "/api/v1.8/orders?";
    String ORDER_ADDING_ORDER_TO_FAVORITE   = "/api/v1.8/orders/%s/favorite";
    String ORDER_GET_FAVORITES              = "/api/v1.8/favorites";
    String ORDER_UPDATE_FAVORITE            = "/api/v1.8/favorites/%s";
    String SSO_CREATE_USER_URL              = "/api/v1/users";
    String PHONE_VERIFICATION               = "/api/v2/users/%s?";
    String SMS_CODE_VERIFICATION            = "/api/v1/users/%s/code_verification";
    String SSO_CHANGE_PASSWORD_URL          = "/api/v1/users/%s/change_password";
    /**
     * Sent through the profile connector even though it has no /api prefix.
     */
    String RESET_PASSWORD_URL               = "/users/password";
    String GET_SHOP_GROUP_SEARCH_RESULTS_URL= "/api/v1.8/search/shops_groups_products?";
    String GET_TIP_OPTIONS                  = "/api/v1.8/orders/%s/tips";
    String GET_UPDATED_SHOP_STATUS          = "/api/v1.8/search/shops?";
    /**
     * Takes the user id and then the address id; used for retrieve, update and delete.
     */
    String UPDATE_DELIVERY_CITY_ADDRESS     = "/users/%s/addresses/%s";
    String GET_CREATE_DELIVERY_CITY_ADDRESS = "/users/%s/addresses";
    String VALIDATE_PHONE_NUMBER            = "/validations/phone/%s";
    String GET_USER_API_PROFILE             = "/users/%s";
    String VALIDATE_AFFILIATE_EMAIL         = "/users/%s/affiliate";
    String VALIDATE_VIP_CODE                = "/api/v1.8/shop_groups/%s/vip_codes/%s";
    String TIME_SELECTION_URL               = "/api/v1.8/shops/%s/timeSelections?";
}
