/*
 * Builds request paths and query strings for the client side of the ordering API and sends them
 * through one of several connectors, returning the raw response body as a string. Most calls go
 * through the inherited sendRequest against the ordering base URL. Sign-up, password and profile
 * calls use the inherited profile connector, saved-address and user lookups use the user-service
 * connector created here, and driver task and ETA calls use the inherited delivery connector. The
 * constructor creates the extra connectors and sets the SDK version and group app id headers, so
 * it must finish before any request. Failed requests are retried once, except that an HTTP 403
 * response is never retried.
 */
package com.cyvivex.ordering.client.impl;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.impl.VolleyHttpConnector;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.spi.HttpConnector;
import com.cyvivex.core.util.SimpleRequestUrlParam;
import com.cyvivex.core.util.UrlParams;
import com.cyvivex.ordering.client.api.ClientHttpConnector;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.impl.OrderingHttpConnectorImpl;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.spi.EnvironmentLocal;
import com.google.android.gms.maps.model.LatLng;

import java.net.HttpURLConnection;
import java.util.List;

/*
 *
 * Representation of stateful connection to ordering server
 *
 */
public class ClientHttpConnectorImpl extends OrderingHttpConnectorImpl implements ClientHttpConnector, ClientURLs {

    /**
     * Page size sent by getHistoryOrders(int); getGroupsWithPagination takes its page size from
     * the caller instead.
     */
    public final static int PAGINATION_PAGE_SIZE = 10;
    /**
     * Connector bound to the user-service base URL from ClientSettings; used for saved addresses,
     * phone validation, user profile lookup and affiliate email calls.
     */
    private HttpConnector userServiceConnector;
    /**
     * Connector bound to the ordering API base URL; within this class it is referenced only when
     * it is added to getSubConnectors.
     */
    private HttpConnector orderingApiConnector;

    //region custom retry policy
    // A 403 response is not retried
    @Override
    protected RetryPolicy createRetryPolicy(int socketTimeout) {
        // Allows one retry with a backoff multiplier of 1.0. With Volley's DefaultRetryPolicy, a
        // 5000 ms timeout grows to 10000 ms for the retry, and a second failure is thrown to the
        // caller.
        return new DefaultRetryPolicy(socketTimeout, 1, 1.0F) {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                // A null error, or an error without a network response such as a timeout, falls
                // through to the normal single retry; only a response carrying status 403 is
                // rethrown at once.
                if (error == null || error.networkResponse == null || error.networkResponse.statusCode != HttpURLConnection.HTTP_FORBIDDEN) {
                    super.retry(error);
                } else {
                    throw error;
                }
            }
        };
    }
    //endregion

    public ClientHttpConnectorImpl(Context context, String language) {
        super(context, language);

        // The cast assumes the application settings object is a ClientSettings; any other type
        // fails here with a ClassCastException before either connector is built.
        ClientSettings settings = (ClientSettings) FansOrdering.getApplicationSettings();
        userServiceConnector = new VolleyHttpConnector(context, settings.getBaseUserServiceUrl(), language);
        orderingApiConnector = new VolleyHttpConnector(context, settings.getBaseOrderingApiUrl(), language);

        // Both headers are set on this connector through addHeader after super(); a null group app
        // id is sent as an empty header value rather than being left out.
        addHeader("ordering-sdk-version", "1-3.8.341");
        String groupAppId = settings.getGroupAppId();
        addHeader("GROUP-APP-ID", groupAppId == null ? "" : groupAppId);
    }

    @Override
    public List<HttpConnector> getSubConnectors() {
        // Appends the two connectors built in the constructor after whatever connectors the parent
        // returns.
        List<HttpConnector> subConnectors = super.getSubConnectors();
        subConnectors.add(userServiceConnector);
        subConnectors.add(orderingApiConnector);
        return subConnectors;
    }

    /**
     * Get groups list with pagination
     *
     * @param paging query string appended after the "page[size]" and "page[number]" parameters
     * @return String with response and body
     * @throws NetworkException
     */
    @Override
    public String getGroupsWithPagination(String paging, int groupId, int pageSize) throws NetworkException {
        // groupId is sent as the page[number] value. The caller's paging string is appended
        // unchanged directly after the serialized pair, with no separator added here.
        SimpleRequestUrlParam requestPagedBy = new SimpleRequestUrlParam("page[size]", pageSize);
        SimpleRequestUrlParam requestPageNumber = new SimpleRequestUrlParam("page[number]", groupId);
        String queryString = UrlParams.serialize(requestPagedBy, requestPageNumber) + paging;

        String url = GROUP_LIST_PAGINATION_URL + queryString;
        return sendRequest(HttpConnector.Method.GET, url, null);
    }

    @Override
    public String getShop(String shopId, String urlParams) throws NetworkException {
        // A null urlParams becomes an empty string, so the path still ends with the template's
        // trailing '?'. For example, shopId 42 and urlParams include=menu give
        // /api/v1.8/shops/42?include=menu.
        String nullSafeUrlParams = urlParams == null ? "" : urlParams;
        String urlPath = String.format(SHOP_LIST_ITEMS_URL, shopId) + nullSafeUrlParams;

        return sendRequest(HttpConnector.Method.GET, urlPath, null);
    }

    @Override
    public String getShopsStatus(String body) throws NetworkException {
        // POSTs the body to the shops path with a fixed shop_view_type=shop_status parameter
        // appended after the template's '?'.
        return sendRequest(HttpConnector.Method.POST, GET_SHOP_STATUS +
                UrlParams.serialize(new SimpleRequestUrlParam("shop_view_type", "shop_status")), body);
    }

    @Override
    public String getShopFilters(String body) throws NetworkException {
        // The argument is used as the query string after the template's '?'; the GET itself
        // carries no body.
        return sendRequest(HttpConnector.Method.GET, SHOP_FILTER_URL + body, null);
    }

    @Override
    public String getProduct(String productId, String urlParams) throws NetworkException {
        // Uses the same null handling as getShop, but fills the product id into the product
        // details template.
        String nullSafeUrlParams = urlParams == null ? "" : urlParams;
        String urlPath = String.format(PRODUCT_DETAILS_URL, productId) + nullSafeUrlParams;

        return sendRequest(HttpConnector.Method.GET, urlPath, null);
    }

    @Override
    public String isProductAvailable(String productId, String shopId) throws NetworkException {
        // Uses the same path text as the product details template, with an added shop_id query
        // parameter.
        String url = String.format(PRODUCT_AVAILABLE_URL, productId) +
                UrlParams.serialize(new SimpleRequestUrlParam("shop_id", shopId));
        return sendRequest(HttpConnector.Method.GET, url, null);
    }

    @Override
    public String isShopAvailable(String shopId) throws NetworkException {
        // Uses the shop details path with a fixed view_type=http_status query parameter.
        String url = String.format(SHOP_AVAILABLE_URL, shopId) + UrlParams.serialize(
                new SimpleRequestUrlParam("view_type", "http_status")
        );
        return sendRequest(HttpConnector.Method.GET, url, null);
    }

    @Override
    public String createOrder(String shopId, String body) throws NetworkException {
        // POSTs the order body to the orders collection of the given shop.
        return sendRequest(HttpConnector.Method.POST, String.format(ORDER_DETAILS_URL, shopId), body);
    }


    @Override
    public String getUpdatedProductPrice(String productIds) throws NetworkException {
        // productIds is passed as a single product_ids value exactly as given; no splitting or
        // joining happens here.
        String urlPath = GET_UPDATED_PRODUCT_PRICE + UrlParams.serialize(new SimpleRequestUrlParam("product_ids", productIds));
        return sendRequest(HttpConnector.Method.GET, urlPath, null);
    }

    @Override
    public String getUpdatedShopStatus(String shopIds) throws NetworkException {
        String urlPath = GET_UPDATED_SHOP_STATUS + UrlParams.serialize(new SimpleRequestUrlParam("shop_ids", shopIds));
        return sendRequest(HttpConnector.Method.GET, urlPath, null);
    }

    @Override
    public String updateOrder(String shopId, String orderId, String body) throws NetworkException {
        // Fills the shop id and then the order id into the template, in that order, and sends the
        // body as a PATCH.
        String urlPath = String.format(ORDER_UPDATE_URL, shopId, orderId);
        return sendRequest(HttpConnector.Method.PATCH, urlPath, body);
    }

    @Override
    public String getJalranoTask(String deliveryTaskId) throws NetworkException {
        String urlPath = String.format(GET_JALRANO_TASK_URL, deliveryTaskId);
        // Sent through the inherited delivery connector rather than against the ordering base URL.
        return getDeliveryHttpConnector().sendRequest(Method.GET, urlPath, null);
    }

    @Override
    public String getETA(String key, LatLng origin, LatLng destination) throws NetworkException {
        // The absolute directions URL is resolved for the current environment through
        // EnvironmentLocal.outsideUrl before the query is appended.
        String url = EnvironmentLocal.outsideUrl(FansOrdering.getApplicationSettings().getEnvironment(), GET_ETA_FOR_DRIVER);

        // Each coordinate pair is joined as latitude,longitude by Java's double-to-string
        // conversion, so an origin at 32.08, 34.78 becomes 32.08,34.78. Units are fixed to metric
        // and mode to driving.
        String params = UrlParams.serialize(
                new SimpleRequestUrlParam("units", "metric"),
                new SimpleRequestUrlParam("mode", "driving"),
                new SimpleRequestUrlParam("key", key),
                new SimpleRequestUrlParam("origin", origin.latitude + "," + origin.longitude),
                new SimpleRequestUrlParam("destination", destination.latitude + "," + destination.longitude)
        );
        // Uses the delivery connector's absolute-URL call, so no base URL is prefixed to the built
        // string.
        return getDeliveryHttpConnector().sendRequestUsingAbsoluteUrl(url + params);
    }

    @Override
    public String getLastOrder() throws NetworkException {
        // Asks for page 0 of size 1 of COMPLETED orders, with with_refunded_order set to false, so
        // the response holds at most one order.
        String params = UrlParams.serialize(
                new SimpleRequestUrlParam("filter[status]", "COMPLETED"),
                new SimpleRequestUrlParam("page[number]", 0),
                new SimpleRequestUrlParam("page[size]", 1),
                new SimpleRequestUrlParam("with_refunded_order", false));

        return sendRequest(HttpConnector.Method.GET, ORDERS_PAGINATION_URL + params, null);
    }

    @Override
    public String getFavorites() throws NetworkException {
        return sendRequest(HttpConnector.Method.GET, ORDER_GET_FAVORITES, null);
    }

    @Override
    public String addOrderToFavorite(String orderId) throws NetworkException {
        // A POST with no body; the order id in the path alone selects the order.
        return sendRequest(HttpConnector.Method.POST, String.format(ORDER_ADDING_ORDER_TO_FAVORITE, orderId), null);
    }

    @Override
    public String updateFavorites(String favoriteId, String body) throws NetworkException {
        return sendRequest(HttpConnector.Method.PATCH, String.format(ORDER_UPDATE_FAVORITE, favoriteId), body);
    }

    @Override
    public String getHistoryOrders() throws NetworkException {
        // The plain orders path, with no filter, page or sort parameters.
        return sendRequest(HttpConnector.Method.GET, ORDERS_URL, null);
    }

    @Override
    public String getHistoryOrders(int groupId) throws NetworkException {
        // The status filter is '!' followed by four comma-separated statuses: NEW, CLOSED,
        // CANCELLED and COMPLETED. The exact tokens come from Util.serializeEnum.
        String statusFilters = "!" + Util.serializeEnum(Order.Status.NEW) +
                "," + Util.serializeEnum(Order.Status.CLOSED) +
                "," + Util.serializeEnum(Order.Status.CANCELLED) +
                "," + Util.serializeEnum(Order.Status.COMPLETED);

        SimpleRequestUrlParam filterStatusParam = new SimpleRequestUrlParam("filter[status]", statusFilters);
        // groupId is used as the page number; the page size is fixed at PAGINATION_PAGE_SIZE and
        // results are sorted by createdAt, descending.
        SimpleRequestUrlParam pageNumber = new SimpleRequestUrlParam("page[number]", groupId);
        SimpleRequestUrlParam pageSize = new SimpleRequestUrlParam("page[size]", PAGINATION_PAGE_SIZE);
        SimpleRequestUrlParam sort = new SimpleRequestUrlParam("sort", "createdAt,desc");
        // Here with_refunded_order is sent as 1, whereas getLastOrder sends false.
        SimpleRequestUrlParam withRefundedOrders = new SimpleRequestUrlParam("with_refunded_order", 1);

        String queryString = UrlParams.serialize(filterStatusParam, pageNumber, pageSize, sort, withRefundedOrders);

        return sendRequest(Method.GET, ORDERS_PAGINATION_URL + queryString, null);
    }

    @Override
    public void createUser(String body) throws NetworkException {
        // Sign-up goes through the inherited profile connector and its response body is discarded,
        // so failure shows only through what sendRequest throws.
        getProfileHttpConnector().sendRequest(Method.POST, SSO_CREATE_USER_URL, body);
    }

    @Override
    public void authenticateFacebookUser(String payload) throws NetworkException {
        // Posts the payload to the authentications path on the profile connector and discards the
        // response.
        getProfileHttpConnector().sendRequest(Method.POST, "/api/v1/authentications", payload);
    }

    @Override
    public String changePassword(String userId, String body) throws NetworkException {
        String url = String.format(SSO_CHANGE_PASSWORD_URL, userId);
        return getProfileHttpConnector().sendRequest(Method.POST, url, body);
    }

    @Override
    public void resetPassword(String body) throws NetworkException {
        getProfileHttpConnector().sendRequest(Method.POST, RESET_PASSWORD_URL, body);
    }

    @Override
    public void confirmAccountValidationPhoneNumber(String body, String userId) throws NetworkException {
        // A PUT to the user path with send_activation_code=true; note that the arguments come body
        // first, then userId.
        String url = String.format(PHONE_VERIFICATION, userId) + UrlParams.serialize(
                new SimpleRequestUrlParam("send_activation_code", true));
        getProfileHttpConnector().sendRequest(Method.PUT, url, body);
    }

    @Override
    public String validatePhoneCode(String body, String userId) throws NetworkException {
        String url = String.format(SMS_CODE_VERIFICATION, userId);
        return getProfileHttpConnector().sendRequest(Method.POST, url, body);
    }

    @Override
    public String updateUserProfile(String userId, String body) throws NetworkException {
        // The profile update uses an inline v2 user path on the profile connector rather than a
        // ClientURLs constant.
        String url = String.format("/api/v2/users/%s", userId);
        return getProfileHttpConnector().sendRequest(Method.PUT, url, body);
    }

    @Override
    public void notifyReceiveCoupons(String body) throws NetworkException {
        // PATCHes the device resource on the profile connector; no id appears in the path.
        getProfileHttpConnector().sendRequest(Method.PATCH, "/api/v2/device", body);
    }

    @Override
    public String getSearchResults(String params) throws NetworkException {
        // params is appended unchanged after the search template's '?'.
        String url = GET_SHOP_GROUP_SEARCH_RESULTS_URL + params;
        return sendRequest(HttpConnector.Method.GET, url, null);
    }

    @Override
    public String getTipOptions(String orderId) throws NetworkException {
        String urlPath = String.format(GET_TIP_OPTIONS, orderId);
        return sendRequest(HttpConnector.Method.GET, urlPath, null);
    }

    @Override
    public String getSavedAddresses(String userId) throws NetworkException {
        // Saved-address calls go to the user-service connector; listing and creating share one
        // path and differ only by HTTP method.
        String url = String.format(GET_CREATE_DELIVERY_CITY_ADDRESS, userId);
        return userServiceConnector.sendRequest(HttpConnector.Method.GET, url, null);
    }

    @Override
    public String createSavedAddress(String userId, String body) throws NetworkException {
        String url = String.format(GET_CREATE_DELIVERY_CITY_ADDRESS, userId);
        return userServiceConnector.sendRequest(HttpConnector.Method.POST, url, body);
    }

    @Override
    public String updateSavedAddress(String userId, String addressId, String body) throws NetworkException {
        String url = String.format(UPDATE_DELIVERY_CITY_ADDRESS, userId, addressId);
        return userServiceConnector.sendRequest(HttpConnector.Method.PUT, url, body);
    }

    @Override
    public String retrieveSavedAddress(String userId, String addressId) throws NetworkException {
        // Retrieve, update and delete share the per-address path and differ only by HTTP method.
        String url = String.format(UPDATE_DELIVERY_CITY_ADDRESS, userId, addressId);
        return userServiceConnector.sendRequest(HttpConnector.Method.GET, url, null);
    }

    @Override
    public String deleteSavedAddress(String userId, String addressId) throws NetworkException {
        String url = String.format(UPDATE_DELIVERY_CITY_ADDRESS, userId, addressId);
        return userServiceConnector.sendRequest(HttpConnector.Method.DELETE, url, null);
    }

    @Override
    public void validateVipCode(String groupId, String vipCode) throws NetworkException {
        // The code is URL-encoded because it becomes a path segment; the response is discarded.
        vipCode = Util.encodeUrlParamString(vipCode);
        String url = String.format(VALIDATE_VIP_CODE, groupId, vipCode);
        sendRequest(Method.GET, url, null);
    }

    @Override
    public String validatePhoneNumber(String phoneNumber) throws NetworkException {
        // Sent to the user-service connector, with the number placed in the path exactly as given.
        String url = String.format(VALIDATE_PHONE_NUMBER, phoneNumber);
        return userServiceConnector.sendRequest(Method.GET, url, null);
    }

    @Override
    public String getUserApiProfile(String userId) throws NetworkException {
        String url = String.format(GET_USER_API_PROFILE, userId);
        return userServiceConnector.sendRequest(Method.GET, url, null);
    }

    @Override
    public String validateAffiliateEmail(String userId, String body) throws NetworkException {
        String urlPath = String.format(VALIDATE_AFFILIATE_EMAIL, userId);
        return userServiceConnector.sendRequest(Method.POST, urlPath, body);
    }

    @Override
    public String getTimeSelections(String shopId, List<String> productIds) throws NetworkException {
        // Product ids are comma-joined into one product_ids value; for example, ids 3 and 9 become
        // 3,9.
        String url = String.format(TIME_SELECTION_URL, shopId) + UrlParams.serialize(
                new SimpleRequestUrlParam("product_ids", Util.join(",", productIds))
        );
        return sendRequest(Method.GET, url, null);
    }

}
