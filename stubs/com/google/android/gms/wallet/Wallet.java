// Stand-in for Google Pay's Wallet entry point (play-services-wallet, not served here; the app
// disables Google Pay anyway). a is the API a client connects to, b the payments calls; the
// readiness check always answers "not ready to pay", so the app never asks for a wallet.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.Api;

public final class Wallet {

    public static final Api<WalletOptions> a = new Api<>("Wallet.API");

    public static final Payments b = new Payments();

    private Wallet() {
    }

    public static final class WalletOptions implements Api.ApiOptions.HasOptions {

        final int environment;

        WalletOptions(int environment) {
            this.environment = environment;
        }

        public static final class Builder {

            private int environment = 3;

            /** Environment: 1 production, 3 test. */
            public Builder a(int environment) {
                this.environment = environment;
                return this;
            }

            /** Builds the options. */
            public WalletOptions a() {
                return new WalletOptions(environment);
            }
        }
    }
}
