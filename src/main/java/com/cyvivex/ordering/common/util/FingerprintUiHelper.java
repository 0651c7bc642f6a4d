/*
 * Runs one FingerprintManager authentication and shows its feedback on an icon, title and hint.
 * startListening starts a session with a new CancellationSignal. stopListening cancels it and sets
 * cancelled, so errors the framework reports after the cancel are ignored. Help and failed-match
 * events show a temporary warning that resetHintRunnable reverts after 1600 ms to the texts
 * captured in the constructor. A hard error stays on screen and is passed to
 * Callback.onAuthenticationError, while a success shows the success icon and calls onAuthenticated
 * 1300 ms later.
 */
package com.cyvivex.ordering.common.util;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivex.ordering.common.R;

/**
 * Small helper class to manage the interface and state around using fingerprint authentication.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    private boolean cancelled;
    private final TextView titleView;
    /**
     * Captured once in the constructor; every reset restores this text, not whatever was shown
     * later.
     */
    private final CharSequence titleText;
    private final TextView hintView;
    private final ImageView iconView;
    private final CharSequence hintText;
    private CancellationSignal cancellationSignal;
    private final Callback callback;
    private final FingerprintManager fingerprintManager;

    /**
     * Puts the title, hint, hint color and icon back to their defaults. It is posted on hintView
     * and removed whenever an error or a success replaces the display.
     */
    private Runnable resetHintRunnable = new Runnable() {
        @Override
        public void run() {
            titleView.setText(titleText);
            hintView.setText(hintText);
            hintView.setTextColor(hintView.getResources().getColor(R.color.hint_color, null));
            iconView.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    /**
     * Constructor for {@link FingerprintUiHelper}.
     */
    public FingerprintUiHelper(final FingerprintManager fingerprintManager,
                               final ImageView iconView,
                               final TextView titleView,
                               final TextView hintView,
                               final Callback callback) {
        this.fingerprintManager = fingerprintManager;
        this.iconView = iconView;
        this.titleView = titleView;
        // Whatever the views show at construction becomes the default, so callers set their texts
        // first.
        this.titleText = titleView.getText();
        this.hintView = hintView;
        this.hintText = hintView.getText();
        this.callback = callback;
    }

    @TargetApi(23)
    public boolean isFingerprintAuthAvailable() {
        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    @TargetApi(23)
    public void startListening(final FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        // Cleared before authenticate so errors from this new session are reported again.
        cancelled = false;
        fingerprintManager
                .authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
        // Clears any message left from an earlier session after 1600 ms.
        hintView.postDelayed(resetHintRunnable, 1600);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancelled = true;
            // Cancelling makes the framework report an error; the cancelled flag set just before
            // makes onAuthenticationError ignore it.
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        // Errors after stopListening come from the cancel itself and are not shown or forwarded.
        if (!cancelled) {
            hintView.removeCallbacks(resetHintRunnable);
            showError(errString);
            callback.onAuthenticationError();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, final CharSequence helpString) {
        showTemporaryMessage(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showTemporaryMessage(hintView.getContext().getString(R.string.fe_label_fingerprint_retry_message));
    }

    @Override
    public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result) {
        // Removes a pending reset so it cannot overwrite the success icon and color.
        hintView.removeCallbacks(resetHintRunnable);
        iconView.setImageResource(R.drawable.ic_fingerprint_success);
        hintView.setTextColor(hintView.getResources().getColor(R.color.success_color, null));

        // The 1300 ms delay keeps the success icon on screen before the callback runs.
        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onAuthenticated(result.getCryptoObject());
            }
        }, 1300);
    }

    private void showTemporaryMessage(final CharSequence message) {
        // showError removes any pending reset first, so each temporary message gets a full 1600 ms
        // before it reverts.
        showError(message);
        hintView.postDelayed(resetHintRunnable, 1600);
    }

    private void showError(final CharSequence error) {
        iconView.setImageResource(R.drawable.ic_fingerprint_error);
        titleView.setText(R.string.fe_label_fingerprint_retry_title);
        hintView.setText(error);
        hintView.setTextColor(hintView.getResources().getColor(R.color.warning_color, null));
        // Without this, a reset posted for an older message could clear this newer one early.
        hintView.removeCallbacks(resetHintRunnable);
    }


    public interface Callback {
        void onAuthenticated(final FingerprintManager.CryptoObject cryptoObject);
        void onAuthenticationError();
    }
}
