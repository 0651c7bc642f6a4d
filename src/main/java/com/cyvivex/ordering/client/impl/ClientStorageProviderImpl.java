/*
 * Maps each kind of cached ordering data to a string key and stores, loads or deletes its JSON
 * through the inherited store, load and deleteRecord calls. Per-item records use a fixed prefix
 * plus an id, such as SHOP-, PRODUCT-, CART_V2- and ORDER-, while lists use fixed keys such as
 * SHOPS, ORDERS and FAVORITES. Every store call in this class passes false as its second argument.
 * Paged shops use the caller's filter string itself as the key.
 */
package com.cyvivex.ordering.client.impl;

import com.cyvivex.core.exception.StorageException;
import com.cyvivex.ordering.client.api.ClientStorageProvider;
import com.cyvivex.ordering.common.impl.OrderingStorageProviderImpl;

/**
 *
 * Implementation of ClientStorageProvider interface, providing easy access to the storage
 */

public class ClientStorageProviderImpl extends OrderingStorageProviderImpl implements ClientStorageProvider {

    @Override
    public void storeShop(String shopId, String json) throws StorageException {
        // For example, shopId 12 gives the key SHOP-12; loadShop and deleteShop build the same
        // key.
        store("SHOP-" + shopId, false, json);
    }

    @Override
    public void storeShops(String json) throws StorageException {
        store("SHOPS", false, json);
    }

    @Override
    public void storePagedShops(String json, String filter) throws StorageException {
        // The filter is the whole key, so it must not collide with the fixed keys or prefixes used
        // elsewhere in this class.
        store(filter, false, json);
    }

    @Override
    public String loadShop(String shopId) throws StorageException {
        return load("SHOP-" + shopId);
    }

    @Override
    public void deleteShop(String shopId) throws StorageException {
        deleteRecord("SHOP-" + shopId);
    }

    @Override
    public void storeProduct(String productId, String json) throws StorageException {
        store("PRODUCT-" + productId, false, json);
    }

    @Override
    public String loadProduct(String productId) throws StorageException {
        return load("PRODUCT-" + productId);
    }

    @Override
    public void deleteProduct(String productId) throws StorageException {
        deleteRecord("PRODUCT-" + productId);
    }

    @Override
    public void storeCart(String shopId, String json) throws StorageException {
        // Carts are kept one per shop under the CART_V2- prefix.
        store("CART_V2-" + shopId, false, json);
    }

    @Override
    public String loadCart(String shopId) throws StorageException {
        return load("CART_V2-" + shopId);
    }

    @Override
    public void deleteCart(String shopId) throws StorageException {
        deleteRecord("CART_V2-" + shopId);
    }

    @Override
    public void storeOrder(String orderId, String json) throws StorageException {
        store("ORDER-" + orderId, false, json);
    }

    @Override
    public void storeOrders(String json) throws StorageException {
        store("ORDERS", false, json);
    }

    @Override
    public void storeFavorites(String json) throws StorageException {
        store("FAVORITES", false, json);
    }

    @Override
    public void storeCompany(String json, String companyId) throws StorageException {
        // The id is appended with no separator, so companyId 7 gives the key COMPANY7.
        store("COMPANY" + companyId, false, json);
    }

    @Override
    public String loadCompany() throws StorageException {
        // Reads the plain COMPANY key, with no id suffix.
        return load("COMPANY");
    }

    @Override
    public String loadRecentLocations() throws StorageException {
        // Recent locations use one fixed key ending in a dash, with nothing appended.
        return load("RECENT-PLACES-");
    }

    @Override
    public void storeRecentLocations(String json) throws StorageException {
        store("RECENT-PLACES-", false, json);
    }

    @Override
    public String loadRecentSearchResult(String query) throws StorageException {
        return load(encrypt(query));
    }

    @Override
    public void storeRecentSearchResult(String json, String query) throws StorageException {
        store(encrypt(query), false, json);
    }

    // Builds the storage key for recent search results of the given query
    private String encrypt(String query) {
        // Only prefixes the query: a null query maps to the bare prefix, and the query pizza gives
        // RECENT-SHOP-PRODUCT-RESULTSpizza.
        if (query != null) {
            return "RECENT-SHOP-PRODUCT-RESULTS" + query;
        }
        return "RECENT-SHOP-PRODUCT-RESULTS";
    }

    @Override
    public String loadOrders() throws StorageException {
        return load("ORDERS");
    }

    @Override
    public String loadFavorites() throws StorageException {
        return load("FAVORITES");
    }

    @Override
    public String loadPagedShops(String filter) throws StorageException {
        return load(filter);
    }

    @Override
    public void storeRecentProductSearchResults(String shopId, String query, String json) throws StorageException{
        // Shop id and query are joined with a dash, so shop 5 and query tea give
        // RECENT-PRODUCT-SEARCH-5-tea; a null query becomes the text null through string
        // concatenation.
        store("RECENT-PRODUCT-SEARCH-" + shopId + "-" + query, false, json);
    }

    @Override
    public String loadRecentProductSearchResults(String shopId, String query) throws StorageException{
        return load("RECENT-PRODUCT-SEARCH-" + shopId + "-" + query);
    }
}
