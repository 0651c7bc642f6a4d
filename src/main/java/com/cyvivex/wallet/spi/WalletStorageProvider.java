/*
 * Storage contract for wallet data kept as strings, most of it keyed by user id. This covers the
 * hashed passcode, the serialised profile, the payment methods and the last selected credit card.
 * Each call may throw StorageException.
 */
package com.cyvivex.wallet.spi;

import com.cyvivex.core.exception.StorageException;
import com.cyvivex.core.spi.StorageProvider;

/**
 *
 * Storage operations that are supported by any storage provider that is used by a Wallet implementation
 */

public interface WalletStorageProvider extends StorageProvider {

    /**
     * Takes passcode content and returns a boolean rather than a stored string, unlike the other
     * load methods here.
     */
    boolean loadHashedUserPasscode(String userId, String userPasscodeContent) throws StorageException;

    void storeHashedUserPasscode(String userId, String userPasscodeContent) throws StorageException;

    String loadWalletProfile(String userId) throws StorageException;

    void storeWalletProfile(String userId, String walletProfileContent) throws StorageException;

    String loadPaymentMethods(String userId) throws StorageException;

    void storePaymentMethods(String userId, String paymentMethodsContent) throws StorageException;

    /**
     * The last selected card is keyed by a tag instead of a user id, and so are its load and
     * delete.
     */
    void storeLastSelectedCreditCard(String tag, String paymentMethodsContent) throws StorageException;

    void deleteLastSelectedCreditCard(String tag) throws StorageException;

    String loadLastSelectedCreditCard(String tag) throws StorageException;
}
