/*
 * Builds a ready Wallet by creating the in-memory implementation, serializer, HTTP connector and
 * storage provider, then wiring them together. The serializer and storage are initialised before
 * the wallet itself. A FansException from either one is rethrown as IllegalArgumentException, so
 * the wallet's init runs only after both succeed.
 */
package com.cyvivex.wallet.service;

import android.content.Context;

import com.cyvivex.core.exception.FansException;
import com.cyvivex.wallet.impl.WalletHttpConnectorImpl;
import com.cyvivex.wallet.impl.WalletImpl;
import com.cyvivex.wallet.impl.WalletSerializer;
import com.cyvivex.wallet.impl.WalletStorageProviderImpl;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletStorageProvider;

/**
 *
 * Utility service that creates and initializes a {@code Wallet} object.
 */

public class WalletProviderService {

    public static Wallet createWallet(Context context) {
        Wallet walletInMem = new WalletImpl();
        WalletSerializer walletSerializer = new WalletSerializer();
        WalletHttpConnectorImpl walletConnector = new WalletHttpConnectorImpl(context, "APP");
        WalletStorageProvider walletStorage = new WalletStorageProviderImpl();

        try {
            walletSerializer.init();
            walletStorage.init(context, "FansWallet");

        }
        catch (FansException fans) {
            throw new IllegalArgumentException("failed to initialize a Wallet using the given parameters", fans);
        }

        // The three parts are passed in the order of Wallet's RestAPIProvider type parameters:
        // connector, storage, serializer.
        walletInMem.init(walletConnector, walletStorage, walletSerializer);
        return walletInMem;
    }
}
