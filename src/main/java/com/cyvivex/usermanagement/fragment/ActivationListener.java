/*
 * Handles the fingerprint scan that the login screen starts once the user agrees to turn on
 * fingerprint login. A successful scan enables fingerprint login and opens a second confirmation
 * scan. Every callback shown, in this listener and in the inner one, ends by calling the
 * fragment's finishLogin.
 */
package com.cyvivex.usermanagement.fragment;

import com.cyvivex.ordering.common.util.FingerprintScanDialog;
import com.cyvivex.usermanagement.R;
import com.orhanobut.tracklytics.FixedAttribute;
import com.orhanobut.tracklytics.FixedAttributes;
import com.orhanobut.tracklytics.TrackEvent;

/**
 * Listener for fingerprint scan after initial login. I.e. when the user consents to fingerprint
 * activation and wants to activate it.
 */
 class ActivationListener implements FingerprintScanDialog.AuthenticationResultListener {
    /**
     * Package-private access to the fragment gives this listener its fingerprintAuthentication
     * field and finishLogin; the listener holds the fragment for as long as the scan keeps it.
     */
    final LoginFragment loginFragment;

    public ActivationListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    /**
     * Tracked under the same event name as the login scan in LoginFragment; only the purpose
     * attribute, activation here, tells them apart.
     */
    @Override
    @FixedAttribute(a = "purpose", b = "activation")
    @TrackEvent(a = "auth_fingerprint_scan_alert", c = "alert_display")
    public void onAuthenticationSuccess(String textScanned, String hashScanned) {
        // enable fingerprint login and confirm the setup; login finishes whatever the outcome
        loginFragment.fingerprintAuthentication.setEnabled(true);
        // This overload also takes an OK button label, and the inner listener ignores the scanned
        // strings because the credentials were already stored before this scan.
        loginFragment.fingerprintAuthentication.startAuth(R.string.fe_fingerprint_touch_id_setup_confirmation_title,
                R.string.fe_fingerprint_touch_id_setup_success_message,
                android.R.string.ok,
                new FingerprintScanDialog.AuthenticationResultListener() {
                    @Override
                    public void onAuthenticationSuccess(String s, String s1) {
                        loginFragment.finishLogin();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        loginFragment.finishLogin();
                    }

                    @Override
                    public void onAuthenticationError() {
                        loginFragment.finishLogin();
                    }
                });
    }

    /**
     * A failed scan is recorded as a user dismiss; the enabled flag is not changed here, and login
     * ends without another try.
     */
    @Override
    @FixedAttributes(a = {@FixedAttribute(a = "purpose", b = "activation"),
            @FixedAttribute(a = "user_triggered", b = "1")})
    @TrackEvent(a = "auth_fingerprint_scan_alert_dismiss", c = "alert_dismiss")
    public void onAuthenticationFailed() {
        loginFragment.finishLogin();
    }

    /**
     * Unlike LoginFragment.onAuthenticationError, an error here leaves fingerprint settings alone
     * and shows no message.
     */
    @Override
    public void onAuthenticationError() {
        loginFragment.finishLogin();
    }
}
