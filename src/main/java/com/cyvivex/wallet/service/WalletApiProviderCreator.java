package com.cyvivex.wallet.service;

import android.content.Context;

import com.cyvivex.core.service.AbstractAPIProviderCreator;
import com.cyvivex.wallet.spi.Wallet;

/**
 * Implementation of the {@link AbstractAPIProviderCreator} to instantiate {@link Wallet} objects.
 *
 */
public class WalletApiProviderCreator extends AbstractAPIProviderCreator<Wallet> {

    @Override
    public Wallet instantiate(Context context) {
        // Each call builds and initializes a new Wallet. An init failure surfaces as
        // IllegalArgumentException.
        return WalletProviderService.createWallet(context);
    }
}
