package com.cyvivex.wallet.fragment;

import com.cyvivex.core.exception.FansException;

/**
 * Receives the final outcome of a payment; on cancel, both the exception and the phone may be
 * absent.
 */
public interface PaymentListenerFragment {
    /**
     * Called on payment completion.
     */
    void onPaymentSuccessful();

    /**
     * Called when payment is canceled due to some errors.
     *
     * @param paymentException Payment exception which containing reason of payment failure. Can be
     *                         {@code null}.
     * @param phone            User phone number.
     */
    void onPaymentCanceled(final FansException paymentException, final String phone);
}
