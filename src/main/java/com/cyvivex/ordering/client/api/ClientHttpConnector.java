/*
 * Network calls of the ordering client: users, profiles, passwords, favourites, saved addresses,
 * shops, products, filters, orders, tips, phone checks and ETAs. Each method declares
 * NetworkException. Most return a String, and payloads go in as String data arguments, so parsing
 * is left to callers. The methods that return void report results only by completing or throwing.
 */
package com.cyvivex.ordering.client.api;

import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.ordering.common.api.OrderingHttpConnector;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface ClientHttpConnector extends OrderingHttpConnector {

    /**
     * Returns nothing, so a caller learns of failure only from the NetworkException.
     */
    public void createUser(String data) throws NetworkException;

    void validateVipCode(String email, String vipCode) throws NetworkException;

    String getUserApiProfile(String userId) throws NetworkException;

    public String updateUserProfile(String userId, String data) throws NetworkException;

    public void resetPassword(String email) throws NetworkException;

    public String changePassword(String uid, String password) throws NetworkException;

    public void notifyReceiveCoupons(String uid) throws NetworkException;

    public void authenticateFacebookUser(String token) throws NetworkException;

    public String getFavorites() throws NetworkException;

    public String updateFavorites(String uid, String data) throws NetworkException;

    /**
     * Time selections are asked for per shop, narrowed by a list of filter Strings.
     */
    public String getTimeSelections(String shopId, List<String> filters) throws NetworkException;

    /**
     * Paged by a page number and a page size, perPage.
     */
    public String getGroupsWithPagination(String shopId, int page, int perPage) throws NetworkException;

    public String getSearchResults(String searchQuery) throws NetworkException;

    public String createSavedAddress(String uid, String data) throws NetworkException;

    public String updateSavedAddress(String uid, String addressId, String data) throws NetworkException;

    public String deleteSavedAddress(String uid, String addressId) throws NetworkException;

    public String retrieveSavedAddress(String uid, String addressId) throws NetworkException;

    public String getSavedAddresses(String uid) throws NetworkException;

    public String getHistoryOrders() throws NetworkException;

    /**
     * Overload that fetches one page of history orders instead of the no-argument form.
     */
    public String getHistoryOrders(int page) throws NetworkException;

    public String addOrderToFavorite(String orderid) throws NetworkException;

    public String createOrder(String uid, String data) throws NetworkException;

    /**
     * Sends transaction data as a String argument separate from the order data.
     */
    public String updateOrder(String oid, String data, String transactionData) throws NetworkException;

    public String getLastOrder() throws NetworkException;

    /**
     * Availability comes back as a String, not a boolean, so callers must interpret it.
     */
    public String isProductAvailable(String shopId, String productId) throws NetworkException;

    public String isShopAvailable(String shopId) throws NetworkException;

    public String validatePhoneNumber(String phoneNumber) throws NetworkException;

    public String validatePhoneCode(String phoneNumber, String code) throws NetworkException;

    /**
     * Unlike validatePhoneCode, this returns nothing.
     */
    public void confirmAccountValidationPhoneNumber(String phoneNumber, String code) throws NetworkException;

    public String getProduct(String shopId, String productId) throws NetworkException;

    public String getShopsStatus(String shopId) throws NetworkException;

    /**
     * Takes both an id and a name for the shop.
     */
    public String getShop(String shopId, String shopName) throws NetworkException;

    public String getUpdatedProductPrice(String productId) throws NetworkException;

    public String getUpdatedShopStatus(String shopId) throws NetworkException;

    public String getShopFilters(String shopId) throws NetworkException;

    String getTipOptions(String orderId) throws NetworkException;

    String getJalranoTask(String orderUID) throws NetworkException;

    /**
     * Origin and destination use the Google Maps LatLng type, so this contract depends on Play
     * Services maps.
     */
    String getETA(String orderId,LatLng origin, LatLng destination) throws NetworkException;

    /**
     * Checks an email together with an affiliation code and returns a String result.
     */
    String validateAffiliateEmail(String email, String affiliationCode) throws NetworkException;
}
