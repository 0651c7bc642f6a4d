/*
 * Runs the login screen: the email and password form, fingerprint login when the screen starts,
 * and the offer to turn on fingerprint login after an email login succeeds. Both ways in go
 * through submitData, then doSubmitData, then processSubmissionResult or
 * handleSubmissionException, and a request code of 1 marks a fingerprint login. After an email
 * login, if the device supports fingerprint and it is not yet enabled, ConfirmFingerprintDialog
 * asks the user; a yes stores the credentials and hands the setup scan to ActivationListener. Flow
 * callbacks go to a DefaultAuthenticateFlowParticipant that exists from onCreate to onDestroy.
 * fingerprintAuthentication exists from onCreateContentView to onDestroyView.
 */
package com.cyvivex.usermanagement.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.cyvivex.core.enums.AuthenticationMode;
import com.cyvivex.core.errors.SentryLogger;
import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.ordering.client.service.ClientApiProviderCreator;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.ClientAuthenticationHelper;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.exception.UserNotFoundException;
import com.cyvivex.ordering.common.model.Enrolment;
import com.cyvivex.ordering.common.model.SecureUserPreferences;
import com.cyvivex.ordering.common.model.UserPreferences;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.ordering.common.util.CipherFailedException;
import com.cyvivex.ordering.common.util.FingerprintAuthentication;
import com.cyvivex.ordering.common.util.FingerprintScanDialog;
import com.cyvivex.ordering.common.util.OrderingAuthenticationHelper;
import com.cyvivex.usermanagement.R;
import com.orhanobut.tracklytics.Attribute;
import com.orhanobut.tracklytics.FixedAttribute;
import com.orhanobut.tracklytics.FixedAttributes;
import com.orhanobut.tracklytics.TrackEvent;

public class LoginFragment extends
        com.cyvivex.ordering.common.fragment.LoginFragment<Orderer> implements
        View.OnClickListener, FingerprintScanDialog.AuthenticationResultListener,
        AuthenticationFlowParticipant {

    /**
     * Yes/no dialog that offers fingerprint login; both buttons send the answer to the parent
     * fragment's onFingerprintAuthenticationConfirmed.
     */
    public static class ConfirmFingerprintDialog extends
            BaseDialogFragment<LoginFragment> implements DialogInterface.OnClickListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.fe_fingerprint_activation_alert_title)
                    .setMessage(getString(R.string.fe_fingerprint_touch_id_activation_alert_message))
                    .setNegativeButton(R.string.fe_button_no, this)
                    .setPositiveButton(R.string.fe_button_yes, this)
                    .create();
        }

        public static void show(LoginFragment fragment) {
            new ConfirmFingerprintDialog().show(fragment, null);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button counts as yes; the negative button, or any other value of
            // which, passes false.
            boolean didActivate = (which == DialogInterface.BUTTON_POSITIVE);
            getParentFragmentCasted().onFingerprintAuthenticationConfirmed(didActivate);
        }
    }

    /**
     * Set to null in onDestroy. Every delegating method below except performManualLoading uses it
     * without a null check, so they rely on being called between onCreate and onDestroy.
     */
    @Nullable
    private DefaultAuthenticateFlowParticipant authenticateFlowParticipant;
    /**
     * Package-private so ActivationListener can call setEnabled and startAuth on it.
     */
    FingerprintAuthentication fingerprintAuthentication;

    /**
     * Request code for fingerprint logins; processSubmissionResult treats any other code as an
     * email login.
     */
    private static final int FINGERPRING_AUTH_REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view, because onCreateView hands the content view to it.
        authenticateFlowParticipant = new DefaultAuthenticateFlowParticipant(this);
    }

    @Override
    public void onDestroy() {
        authenticateFlowParticipant = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedViewState) {
        // The base view goes through the onCreateView(View) overload, which lets the participant
        // return the view actually shown.
        return onCreateView(super.onCreateView(inflater, container, savedViewState));
    }

    @Override
    protected View onCreateContentView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedViewState) {
        View view = super.onCreateContentView(inflater, container, savedViewState);
        FacebookLoginFragment.start(this, R.id.fe_fragment_facebook_button, AuthenticationMode.LOG_IN);
        // Created again for each new view, since onDestroyView clears it.
        fingerprintAuthentication = new FingerprintAuthentication(this);
        ((TextView) view.findViewById(R.id.fe_login_signup_title)).setText(R.string.fe_label_login_login);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The prompt needs API 23 or later and fingerprint login already enabled. Its message
        // shows the stored email, read through SecureUserPreferences built on the cipher from
        // getCipher(2).
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (FingerprintAuthentication.isEnabled())) {
            try {
                fingerprintAuthentication.startAuthIfEnabled(R.string.fe_label_fingerprint_login_title,
                        getString(R.string.fe_fingerprint_touch_id_login_message,
                                new SecureUserPreferences(fingerprintAuthentication.getCipher(2)).getEmail()), this);
            } catch (CipherFailedException cfe) {
                // When the cipher fails, no prompt is shown and the form stays usable; the failure
                // is only logged.
                SentryLogger.logCustomEvent(cfe, "Caught exception: failed to get cypher", SentryLogger.EventLevel.FATAL);
            }
        }
    }

    @Override
    protected APIProviderCreator<Orderer> getApiProviderCreator() {
        return new ClientApiProviderCreator();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fe_forgot_password_link) {
            OrderingAnalyticsReporterService.sendAnalyticsEvent(
                    getActivity(), null, "button_press", "auth_login_forgot_password_btn");
            FragmentActivity activity = getActivity();
            // Hosts that do not implement AuthenticationFlowListener get only the analytics event,
            // and the click changes nothing on screen.
            if (activity instanceof AuthenticationFlowListener) {
                ((AuthenticationFlowListener) activity).goToPasswordResetPart1(getEmail());
            }
        } else if (id == R.id.fe_login_button) {
            submitCredentials();
        } else {
            super.onClick(v);
        }
    }

    private void submitCredentials() {
        String email = getEmail();
        String password = getPassword();
        // The order is email first, then password; doSubmitData reads them by index.
        submitData(new String[]{email, password});
    }

    private String getEmail() {
        return emailEditText.getText().toString();
    }

    public String getPassword() {
        return passwordEditText.getText().toString();
    }

    @Override
    @FixedAttribute(a = "purpose", b = "login")
    @TrackEvent(a = "auth_fingerprint_scan_alert", c = "alert_display")
    public void onAuthenticationSuccess(String textScanned, String hashScanned) {
        // The scanned pair stands in for the email and password, so the form shows the account
        // being signed in. Request code 1 later routes success to loggedInWithFingerprint.
        emailEditText.setText(textScanned);
        passwordEditText.setText(hashScanned);
        submitData(new String[]{textScanned, hashScanned}, FINGERPRING_AUTH_REQUEST_CODE);
    }

    @Override
    @FixedAttributes(a = {@FixedAttribute(a = "purpose", b = "login"), @FixedAttribute(a = "user_triggered", b = "1")})
    @TrackEvent(a = "auth_fingerprint_scan_alert_dismiss", c = "alert_dismiss")
    public void onAuthenticationFailed() {
        // only tracked, nothing else to do
    }

    @Override
    public void onAuthenticationError() {
        // An error turns fingerprint login off for this instance and shows an error message, so
        // the user can fall back to the form.
        fingerprintAuthentication.setEnabled(false);
        showErrorMessage(getString(R.string.fe_label_fingerprint_error));
    }

    @Override
    public Void doSubmitData(Orderer orderer, String[] parameters, int requestCode)
            throws OrderingException {
        // Index 0 is the email and index 1 the password, whichever path filled the array. The
        // result type is Void, so success is shown only by the absence of an OrderingException.
        orderer.authenticateWithPassword(parameters[0], parameters[1]);
        return null;
    }

    @Override
    protected void processSubmissionResult(Void ignore, int requestCode) {

        if (requestCode == FINGERPRING_AUTH_REQUEST_CODE) {
            loggedInWithFingerprint();
        } else {
            loggedInWithEmail();
        }
    }

    @FixedAttributes(a = {@FixedAttribute(a = "login_type", b = "fingerprint"), @FixedAttribute(a = "success", b = "1")})
    @TrackEvent(a = "auth_login1_api", c = "api_call")
    private void loggedInWithFingerprint() {
        finishLogin();
    }

    @FixedAttributes(a = {@FixedAttribute(a = "login_type", b = "email"), @FixedAttribute(a = "success", b = "1")})
    @TrackEvent(a = "auth_login1_api", c = "api_call")
    private void loggedInWithEmail() {
        // Activation is offered only when the device supports fingerprint and it is not yet
        // enabled. In every other case an email login finishes at once.
        if (fingerprintAuthentication.isAvailable() && !FingerprintAuthentication.isEnabled()) {
            ConfirmFingerprintDialog.show(this);
        } else {
            finishLogin();
        }
    }

    @Override
    protected void handleSubmissionException(OrderingException oe, int requestCode) {
        // An unknown user gets a fixed invalid-login message whose OK button only dismisses it.
        // Every other OrderingException goes to the base class.
        if (oe instanceof UserNotFoundException) {
            hideSoftKeyboard(getActivity());
            showMessage(
                    getString(R.string.fe_alert_error_invalid_login),
                    getString(R.string.fe_button_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissMessage();
                        }
                    });
        } else {
            super.handleSubmissionException(oe, requestCode);
        }

        // The failure event's login type comes from whether fingerprint login is enabled now, not
        // from requestCode. So an email attempt made while fingerprint is enabled is tracked as
        // fingerprint.
        if(FingerprintAuthentication.isEnabled()){
            loginWithFingerprintFailed();
        } else {
            loginWithEmailFailed();
        }

    }

    /**
     * The body is empty; calling it only records the tracking event given by its annotations.
     */
    @FixedAttributes(a = {@FixedAttribute(a = "login_type", b = "email"), @FixedAttribute(a = "success", b = "0")})
    @TrackEvent(a = "auth_login1_api", c = "api_call")
    private void loginWithEmailFailed(){

    }

    /**
     * Empty like loginWithEmailFailed; it exists to record the fingerprint failure event.
     */
    @FixedAttributes(a = {@FixedAttribute(a = "login_type", b = "fingerprint"), @FixedAttribute(a = "success", b = "0")})
    @TrackEvent(a = "auth_login1_api", c = "api_call")
    private void loginWithFingerprintFailed(){

    }

    @Override
    public void onDestroyView() {
        // Cleared together with the view, so any method that uses it needs a live view.
        fingerprintAuthentication = null;
        super.onDestroyView();
    }

    @Override
    public Enrolment doApiCall(Orderer impl, Void[] params, AsyncTask task,
                               int requestCode) throws OrderingException {
        return null;
    }

    @Override
    public void processAPIResult(@Nullable Enrolment enrolment, int requestCode) {
    }

    //Track fingerprint activation choice
    @TrackEvent(a = "auth_activate_fingerprint_alert_btn", c = "button_press")
    public void onFingerprintAuthenticationConfirmed(@Attribute(a = "did_activate") boolean didActivate) {
        // The form still holds the credentials that were just submitted successfully, and these
        // are the values stored on activation.
        String email = getEmail();
        String password = getPassword();
        try {
            // The credentials are stored only when the user activates. If storing fails, setup is
            // skipped and login still finishes.
            UserPreferences preferences = new SecureUserPreferences(this);
            // Both branches end in finishLogin, one directly and one through ActivationListener
            // once the setup scans end.
            if (didActivate) {
                preferences.putEmail(email);
                preferences.putPassword(password);
                startFingerprintSetup();
            } else {
                completeLogin();
            }
        } catch (OrderingException e) {
            completeLogin();
        }
    }

    private void startFingerprintSetup() {
        // This overload has no button label, unlike the confirmation step in ActivationListener,
        // and the scan result goes to ActivationListener.
        fingerprintAuthentication.startAuth(R.string.fe_fingerprint_touch_id_setup_confirmation_title,
                R.string.fe_fingerprint_touch_id_setup_confirmation_message,
                new ActivationListener(this));
    }

    /**
     * Finishes the hosting activity with an OK result for a log-in.
     */
    void finishLogin() {
        // Uses the participant without a null check, so it must run before onDestroy.
        authenticateFlowParticipant.finishActivityWithOkResult(AuthenticationMode.LOG_IN);
    }

    @Override
    public boolean performManualLoading() {
        // Outside the onCreate–onDestroy window, the base class decides manual loading.
        if (authenticateFlowParticipant != null) {
            return authenticateFlowParticipant.performManualLoading();
        } else {
            return super.performManualLoading();
        }
    }

    /**
     * Calls finishLogin directly; it is used for the decline and storage-failure paths.
     */
    private void completeLogin() {
        finishLogin();
    }

    @Override
    public void onApiAuthenticationStarted() {
        // This and the next six overrides forward to the participant without a null check.
        authenticateFlowParticipant.onApiAuthenticationStarted();
    }

    @Override
    public void onApiAuthenticationSuccess(AuthenticationMode mode) {
        authenticateFlowParticipant.onApiAuthenticationSuccess(mode);
    }

    @Override
    public void onApiAuthenticationError() {
        authenticateFlowParticipant.onApiAuthenticationError();
    }

    @Override
    public String getFacebookButtonPressAnalyticsId() {
        return authenticateFlowParticipant.getFacebookButtonPressAnalyticsId();
    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is hidden before the participant decides whether the back press is
        // consumed.
        hideSoftKeyboard(getActivity());
        return authenticateFlowParticipant.onBackPressed();
    }

    @Override
    public View onCreateView(View contentView) {
        return authenticateFlowParticipant.onCreateView(contentView);
    }

    @Override
    public void onPreSubmitData(int requestCode) {
        authenticateFlowParticipant.onPreSubmitData(requestCode);
    }

    @Override
    public void onPostSubmitData(int requestCode) {
        authenticateFlowParticipant.onPostSubmitData(requestCode);
    }

    @Override
    public OrderingAuthenticationHelper<Orderer> createAuthenticationHelper(
            MutableLiveData<Orderer> returnedImplLiveData) {
        // The client helper receives the live data that will carry the API implementation, with
        // this fragment passed for both of its other parameters.
        return new ClientAuthenticationHelper(returnedImplLiveData, this, this);
    }

}
