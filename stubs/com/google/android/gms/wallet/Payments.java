// Stand-in for Google Pay's payments calls (play-services-wallet, not served here; the app disables
// Google Pay anyway). The readiness check answers "not ready to pay"; Google's wallet screens can't
// be shown here, so the masked and full wallet requests start nothing.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Payments {

    Payments() {
    }

    /** isReadyToPay: successful check, not ready. */
    public PendingResult<BooleanResult> a(GoogleApiClient client, IsReadyToPayRequest request) {
        return new PendingResult<>(new BooleanResult(Status.RESULT_SUCCESS, false));
    }

    /** loadMaskedWallet. */
    public void a(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
    }

    /** loadFullWallet. */
    public void a(GoogleApiClient client, FullWalletRequest request, int requestCode) {
    }
}
