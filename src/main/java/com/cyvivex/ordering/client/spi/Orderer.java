/*
 * Declares the client-side ordering operations on top of OrderingProvider, bound to the client
 * HTTP connector, storage provider and serializer types. The methods cover shop and product lookup
 * and status refresh, group search, the cart and orders, delivery addresses, favorites, recent
 * searches and the user account. Types pass between them: a GroupSearch from getSearchResults
 * converts to the Group that getSearchResults and getShopTypes take, and the Cart from getCart
 * feeds createOrder and getTimeSelections. Every method declares ClientOrderingException except
 * saveAddress, which declares OrderingException, and getCart and setRequestSources, which declare
 * none.
 */
package com.cyvivex.ordering.client.spi;

import android.content.Context;

import com.cyvivex.core.dto.AuthenticationType;
import com.cyvivex.core.util.UrlParam;
import com.cyvivex.ordering.client.api.Cart;
import com.cyvivex.ordering.client.api.ClientHttpConnector;
import com.cyvivex.ordering.client.api.ClientStorageProvider;
import com.cyvivex.ordering.client.dto.ChangePasswordDTO;
import com.cyvivex.ordering.client.impl.ClientSerializer;
import com.cyvivex.ordering.client.model.Affiliate;
import com.cyvivex.ordering.client.model.JalranoTask;
import com.cyvivex.ordering.client.model.DeliveryAddress;
import com.cyvivex.ordering.client.model.Favorite;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.model.GroupSearch;
import com.cyvivex.ordering.client.model.ProductSearch;
import com.cyvivex.ordering.client.model.RecentSearchResult;
import com.cyvivex.ordering.client.model.RefreshShopStatus;
import com.cyvivex.ordering.client.model.ShopListOption;
import com.cyvivex.ordering.client.model.ShopSearch;
import com.cyvivex.ordering.client.model.TipOption;
import com.cyvivex.ordering.client.model.UserV2;
import com.cyvivex.ordering.client.model.ValidationCode;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.ProductCategory;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.ShopFilter;
import com.cyvivex.ordering.common.model.TimeWindowList;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.spi.OrderingProvider;
import com.cyvivex.wallet.model.PhoneValidationResult;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface Orderer extends OrderingProvider<ClientHttpConnector, ClientStorageProvider, ClientSerializer> {

    /**
     * Reads the recent product search result ids for one shop and category, in the same String
     * array shape that updateRecentProductSearchResults takes for that pair.
     */
    String[] getRecentProductSearchResultsIds(Shop shop, ProductCategory productCategory) throws ClientOrderingException;

    void updateRecentProductSearchResults(Shop shop, ProductCategory productCategory, String[] productsSearchResultsIds) throws ClientOrderingException;

    /**
     * Needs an Android Context; createOrder is the only other method here that takes one.
     */
    void saveAddress(Context context, Address address) throws OrderingException;

    Product getProduct(String shopName, String categoryName, String productRef) throws ClientOrderingException;

    TipOption[] getTipOptions(String orderType) throws ClientOrderingException;

    boolean isShopAvailable(String shopName) throws ClientOrderingException;

    Shop getShop(String shopName, String sha256) throws ClientOrderingException;

    GroupSearch[] getSearchResults(String searchPhrase, Group group, Location location) throws ClientOrderingException;

    Group convertGroupSearchToGroup(GroupSearch groupSeach) throws ClientOrderingException;

    /**
     * The three refresh calls differ in key and result: shop statuses for one group id, product
     * prices for one shop id, and RefreshShopStatus entries for a batch of shop ids.
     */
    ShopSearch[] getUpdatedShopStatus(String groupId) throws ClientOrderingException;

    ProductSearch[] getUpdatedProductPrice(String shopId) throws ClientOrderingException;

    RefreshShopStatus[] getShopsStatus(String[] shopIds) throws ClientOrderingException;

    void resetPassword(String email) throws ClientOrderingException;

    void authenticateWithFacebook(AuthenticationType authenticationType, String fbAccessToken, String deviceToken) throws ClientOrderingException;

    /**
     * Takes the same filter, extra URL parameters and list option as fetchShopGroups, without the
     * sort arguments, and returns a boolean instead of the group list; the Set<UrlParam> can be
     * the one Util.getLocationFilters builds.
     */
    boolean areShopGroupsAvailable(ShopFilter shopFilter, Set<UrlParam> additionalFilters, ShopListOption option) throws ClientOrderingException;

    boolean isProductAvailable(String shopId, String productId) throws ClientOrderingException;

    Favorite[] getFavorites() throws ClientOrderingException;

    Favorite addOrderToFavorite(Favorite favorite) throws ClientOrderingException;

    Favorite updateFavorite(Favorite favorite) throws ClientOrderingException;

    /**
     * Takes the current RecentSearchResult together with a new phrase and returns a
     * RecentSearchResult; getRecentSearchResult fetches one by group id.
     */
    RecentSearchResult updateRecentSearchResult(RecentSearchResult recentSearchResult, String searchPhrase) throws ClientOrderingException;

    RecentSearchResult getRecentSearchResult(String groupId) throws ClientOrderingException;

    String validateVipCode(String vipCode, String shopId) throws ClientOrderingException;

    Cart getCart();

    /**
     * Builds an order from a Cart, a delivery Date and an Address; the returned Order is the type
     * updateOrder accepts.
     */
    Order createOrder(Context context, Cart cart, Date deliveryDate, Address address) throws ClientOrderingException;

    Order updateOrder(Order order) throws ClientOrderingException;

    DeliveryAddress[] getAddresses() throws ClientOrderingException;

    /**
     * Create and update both take a CityAddress and return a DeliveryAddress, while
     * deleteSavedAddress and retrieveSavedAddress work by the delivery address id string instead.
     */
    DeliveryAddress createDeliveryCityAddress(CityAddress cityAddress) throws ClientOrderingException;

    DeliveryAddress updateDeliveryCityAddress(CityAddress cityAddress) throws ClientOrderingException;

    void deleteSavedAddress(String deliveryAddressId) throws ClientOrderingException;

    CityAddress fetchSavedAddress() throws ClientOrderingException;

    DeliveryAddress retrieveSavedAddress(String addressId) throws ClientOrderingException;

    Order[] getOrders() throws ClientOrderingException;

    Order[] getOrders(int page) throws ClientOrderingException;

    TimeWindowList getTimeSelections(Cart cart) throws ClientOrderingException;

    /**
     * Returns the ETA as an int for a shop between two map LatLng points; the unit is fixed by the
     * implementing class.
     */
    int getETA(String shopId, LatLng fromLocation, LatLng toLocation) throws ClientOrderingException;

    UserV2 getUserApiProfile() throws ClientOrderingException;

    User updateUserProfile(User user) throws ClientOrderingException;

    PhoneValidationResult validatePhoneNumber(String phone) throws ClientOrderingException;

    /**
     * validatePhoneNumber returns a PhoneValidationResult for a phone; this call takes the same
     * phone with a ValidationCode and returns a User.
     */
    User validatePhoneCode(String phone, ValidationCode validationCode) throws ClientOrderingException;

    ChangePasswordDTO changePassword(AuthenticationType authenticationType, String oldPassword, String newPassword) throws ClientOrderingException;

    void confirmAccountValidationPhoneNumber(User user, String phone) throws ClientOrderingException;

    Order[] getCachedOrders() throws ClientOrderingException;

    <T> T copyObject(T object) throws ClientOrderingException;

    void setRequestSources(String source);

    Product getCachedProduct(String productId) throws ClientOrderingException;

    Shop getCachedShop(String shopId) throws ClientOrderingException;

    User createUser(User user) throws ClientOrderingException;

    ShopFilter[] getShopTypes(Group group) throws ClientOrderingException;

    /**
     * sortMethod and sortDirection are plain ints, so their accepted values come from the
     * implementation, not from a type.
     */
    List<Group> fetchShopGroups(ShopFilter shopFilter, Set<UrlParam> urlParams, int sortMethod, int sortDirection, ShopListOption shopListOption) throws ClientOrderingException;

    JalranoTask getJalranoTask(String shopId) throws ClientOrderingException;

    Affiliate validateAffiliateEmail(Affiliate affiliate) throws ClientOrderingException;
}
