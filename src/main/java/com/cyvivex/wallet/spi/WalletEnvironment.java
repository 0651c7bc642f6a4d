/*
 * Adds to the ordering environment a per-context lookup of the wallet API public key.
 */
package com.cyvivex.wallet.spi;

import android.content.Context;

import com.cyvivex.ordering.common.spi.OrderingEnvironment;

public interface WalletEnvironment extends OrderingEnvironment {

    String getWalletApiPublicKey(Context context);

}
