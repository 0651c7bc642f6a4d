/*
 * Adds persistence of the current user, orders, compact orders and enrolments to the core
 * StorageProvider. Every value crosses this interface as a String, and each operation may throw
 * StorageException.
 */
package com.cyvivex.ordering.common.api;

import com.cyvivex.core.exception.StorageException;
import com.cyvivex.core.spi.StorageProvider;

public interface OrderingStorageProvider extends StorageProvider {

    void storeCurrentUser(String userString) throws StorageException;

    String loadCurrentUser() throws StorageException;

    void deleteCurrentUser() throws StorageException;

    void storeOrders(String orderString) throws StorageException;

    String loadOrders() throws StorageException;

    void storeCompactOrders(String compactOrderString) throws StorageException;

    String loadCompactOrders() throws StorageException;

    void storeEnrolments(String enrolmentString) throws StorageException;
}
