/*
 * Local storage for client data, kept as Strings under keys such as shop, product, cart, order and
 * company ids, locations and search queries. Each method declares StorageException, and callers
 * handle the serialised form.
 */
package com.cyvivex.ordering.client.api;

import com.cyvivex.core.exception.StorageException;
import com.cyvivex.ordering.common.api.OrderingStorageProvider;

public interface ClientStorageProvider extends OrderingStorageProvider {

    void storeShop(String shopId, String data) throws StorageException;

    String loadShop(String shopId) throws StorageException;

    void deleteShop(String shopId) throws StorageException;

    void storeShops(String data) throws  StorageException;

    /**
     * Paged shops are stored under a location string instead of a shop id.
     */
    void storePagedShops(String location, String data) throws StorageException;

    String loadPagedShops (String location) throws StorageException;

    void storeProduct(String productId, String data) throws StorageException;

    String loadProduct(String productId) throws StorageException;

    void deleteProduct(String productId) throws StorageException;

    void storeCompany(String companyId, String data) throws StorageException;

    /**
     * Takes no id, even though storeCompany takes companyId.
     */
    String loadCompany() throws StorageException;

    void storeFavorites(String data) throws StorageException;

    String loadFavorites() throws StorageException;

    void storeRecentLocations(String data) throws StorageException;

    String loadRecentLocations() throws StorageException;

    void storeCart(String cartId, String data) throws StorageException;

    String loadCart(String cartId) throws StorageException;

    void deleteCart(String cartId) throws StorageException;

    void storeOrder(String orderId, String data) throws StorageException;

    void storeRecentSearchResult(String query, String data) throws StorageException;

    String loadRecentSearchResult(String query) throws StorageException;

    /**
     * Product searches are keyed by shop id and query together, while storeRecentSearchResult uses
     * the query alone.
     */
    void storeRecentProductSearchResults(String shopId, String query, String data) throws StorageException;

    String loadRecentProductSearchResults(String shopId, String query) throws StorageException;

}
