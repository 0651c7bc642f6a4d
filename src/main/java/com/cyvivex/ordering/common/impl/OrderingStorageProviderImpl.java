/*
 * Persists the current user, enrolments, orders and compact orders as strings. Each is kept under
 * its own fixed record key through the store, load and deleteRecord methods inherited from the
 * SQLite storage provider.
 */
package com.cyvivex.ordering.common.impl;

import com.cyvivex.core.exception.StorageException;
import com.cyvivex.core.impl.SQLiteStorageProvider;
import com.cyvivex.ordering.common.api.OrderingStorageProvider;

public class OrderingStorageProviderImpl extends SQLiteStorageProvider implements OrderingStorageProvider {

    protected static final String SHOPS_PREFIX = "SHOPS";

    public OrderingStorageProviderImpl() {

    }

    @Override
    public String loadCurrentUser() throws StorageException {
        // The user record lives under "USER_V2"; storeCurrentUser and deleteCurrentUser use the
        // same key, so all three must change together.
        return load("USER_V2");
    }

    @Override
    public void storeCurrentUser(String value) throws StorageException {
        store("USER_V2", false, value);
    }

    @Override
    public void deleteCurrentUser() throws StorageException {
        deleteRecord("USER_V2");
    }

    @Override
    public void storeEnrolments(String value) throws StorageException {
        store("ENROLMENTS", false, value);
    }

    @Override
    public void storeOrders(String value) throws StorageException {
        // Orders and compact orders use separate keys, so storing one leaves the other's record
        // untouched.
        store("ORDERS", false, value);
    }

    @Override
    public String loadOrders() throws StorageException {
        return load("ORDERS");
    }

    @Override
    public void storeCompactOrders(String value) throws StorageException {
        store("COMPACT_ORDERS", false, value);
    }

    @Override
    public String loadCompactOrders() throws StorageException {
        return load("COMPACT_ORDERS");
    }

}
