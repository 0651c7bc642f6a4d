/*
 * Keeps per-user wallet data in the inherited key-value store, one record per kind of data, each
 * keyed by a fixed prefix followed by the user id. It holds the cached payment-methods JSON, the
 * hashed passcode, the wallet profile JSON and the last selected card id.
 */
package com.cyvivex.wallet.impl;

import com.cyvivex.core.exception.StorageException;
import com.cyvivex.ordering.common.impl.OrderingStorageProviderImpl;
import com.cyvivex.wallet.spi.WalletStorageProvider;

public class WalletStorageProviderImpl extends OrderingStorageProviderImpl implements WalletStorageProvider {

    public WalletStorageProviderImpl() {
    }

    @Override
    public String loadPaymentMethods(String userId) throws StorageException {
        // For user id '42' the key is 'PAYMENT-METHODS-USER-ID-42'; storePaymentMethods builds its
        // key the same way, so the two prefixes have to stay identical.
        StringBuilder builder = new StringBuilder("PAYMENT-METHODS-USER-ID-");
        builder.append(userId);
        return load(builder.toString());
    }

    @Override
    public void storePaymentMethods(String userId, String json) throws StorageException {
        StringBuilder builder = new StringBuilder("PAYMENT-METHODS-USER-ID-");
        builder.append(userId);
        store(builder.toString(), false, json);
    }

    @Override
    public boolean loadHashedUserPasscode(String userId, String hashedPasscode) throws StorageException {
        StringBuilder builder = new StringBuilder("PASS-CODE-USER-ID-");
        builder.append(userId);
        String storedPasscode = load(builder.toString());
        // Returns true when no hashed passcode is stored for the user; otherwise it returns true
        // only when the stored hash equals the given one.
        return (storedPasscode == null) || storedPasscode.equals(hashedPasscode);
    }

    @Override
    public void storeHashedUserPasscode(String userId, String hashedPasscode) throws StorageException {
        StringBuilder builder = new StringBuilder("PASS-CODE-USER-ID-");
        builder.append(userId);
        store(builder.toString(), false, hashedPasscode);
    }

    @Override
    public void storeWalletProfile(String userId, String walletProfileString) throws StorageException {
        // The profile and last-selected-card keys use concatenation instead of a StringBuilder,
        // but they follow the same prefix-plus-user-id form.
        store("WALLET-PROFILE-USER-ID-" + userId, false, walletProfileString);
    }

    @Override
    public String loadWalletProfile(String userId) throws StorageException {
        return load("WALLET-PROFILE-USER-ID-" + userId);
    }

    @Override
    public String loadLastSelectedCreditCard(String userId) throws StorageException {
        return load("LAST-SELECTED-CREDIT-CARD-ID-" + userId);
    }

    @Override
    public void storeLastSelectedCreditCard(String userId, String cardId) throws StorageException {
        store("LAST-SELECTED-CREDIT-CARD-ID-" + userId, false, cardId);
    }

    @Override
    public void deleteLastSelectedCreditCard(String userId) throws StorageException {
        // Removes the record that storeLastSelectedCreditCard writes, using the same key.
        deleteRecord("LAST-SELECTED-CREDIT-CARD-ID-" + userId);
    }
}
