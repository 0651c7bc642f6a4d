/*
 * Runs a wallet payment with no visible UI, in two phases. The API phase optionally checks 3-D
 * Secure enrolment. The submit phase makes the payment and finishes the host activity with the
 * outcome. processAPIResult either submits at once when the enrolment response has no ACS URL, or
 * opens a 3-D Secure screen for result. onActivityResult resumes submission after that screen or
 * after phone number validation. The transaction comes from the arguments or from Icepick state
 * and is shared state, filled with authentication data and a fraud session id before makePayment.
 * Outcomes reach the caller as extras on the activity's own intent, with an OK or cancel result.
 */
package com.cyvivex.wallet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.cyvivex.ordering.common.exception.InvalidPhoneNumberException;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.wallet.manager.FraudManager;
import com.cyvivex.wallet.model.EnrolmentResponse;
import com.cyvivex.wallet.model.RewardEntry;
import com.cyvivex.wallet.model.ThreeDSecureAuthentication;
import com.cyvivex.wallet.model.Transaction;
import com.cyvivex.wallet.security.D3SFragment;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;
import com.cyvivex.wallet.spi.WalletSettings;

import icepick.State;

import java.io.Serializable;

/**
 * Fragment that handles the payment submission.
 *
 */
public class PaymentFragment extends WalletDataSubmitterFragment<Void, EnrolmentResponse, Void, RewardEntry> {
    /**
     * Saved and restored by the generated Icepick injector; onCreate guarantees it is non-null
     * afterwards.
     */
    @State
    Transaction transaction;

    /**
     * Read once per onCreate; it decides both whether enrolment is checked and the flag passed to
     * makePayment.
     */
    private boolean threeDSecureEnabled;

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);

        final Bundle data = getArguments();
        if (data != null) {
            // When arguments exist, this replaces whatever the field held, so a missing key leaves
            // it null and the check below throws.
            transaction = (Transaction) data.getParcelable("com.cyvivex.wallet.API_PAYMENT");
        }
        // Fails fast so every later step can use transaction without null checks.
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction param is required");
        }

        // The cast requires the application settings object to be a WalletSettings, otherwise a
        // ClassCastException is thrown here.
        threeDSecureEnabled = ((WalletSettings) FansOrdering.getApplicationSettings()).is3DSecureEnabled();
    }

    /**
     * Returns an empty placeholder view because the fragment only drives background wallet calls.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // No UI View
        return new View(getActivity());
    }

    @Override
    protected void restoreData(final EnrolmentResponse fragmentData) {

    }

    /**
     * No parameters are needed, since doApiCall reads the transaction field directly.
     */
    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public EnrolmentResponse doApiCall(final Wallet wallet, final Void[] apiParameters, final AsyncTask task, final int callId)
            throws WalletException {
        // With 3-D Secure off, an empty EnrolmentResponse is returned without calling the wallet,
        // and the flow still continues into processAPIResult.
        if (threeDSecureEnabled) {
            return wallet.checkEnrolment(transaction.getCompanyId(), transaction.getPayments());
        } else {
            return new EnrolmentResponse();
        }
    }

    @Override
    public void processAPIResult(final EnrolmentResponse data, final int callId) {
        // A null ACS URL means no challenge page is needed; a non-null one sends the user through
        // the 3-D Secure screen before submitting.
        final String acsUrl = data.getResult().getAcsUrl();

        if (acsUrl == null) {
            // Records authentication with no PaRes value, matching the onActivityResult path that
            // supplies one, and then submits.
            transaction.setThreeDSecureAuthentication(ThreeDSecureAuthentication.create(data, null));
            submitData(null);
        } else {
            launch3DSecure(data);
        }
    }

    @Override
    protected RewardEntry doSubmitData(final Wallet wallet, final Void[] oldData, final int callId)
            throws WalletException {
        // Stays null when the fragment is detached; processSubmissionResult then finishes without
        // reward extras.
        RewardEntry result = null;
        if (getActivity() != null) {
            // Blocks the background thread until the fraud manager yields a session id, which must
            // be set on the transaction before makePayment sends it.
            transaction.setSessionId(FraudManager.INSTANCE.getSessionIdBlocking(requireActivity()));
            result = wallet.makePayment(transaction, transaction.getOrder().getId(), getUser(), threeDSecureEnabled);
        }
        return result;
    }

    @Override
    protected void processSubmissionResult(final RewardEntry data, final int callId) {
        // Extras go onto the activity's own launch intent, which is then handed back as the result
        // data.
        final Activity callingActivity = requireActivity();
        final Intent dataIntent = callingActivity.getIntent();
        if (data != null) {
            dataIntent.putExtra("com.cyvivex.wallet.REWARD_EARNED", data.getValue());
            dataIntent.putExtra("com.cyvivex.wallet.REWARD_TYPE", data.getRewardType());
        }
        finishActivityWithOkResult(getActivity(), dataIntent);
    }

    @Override
    protected void handleSubmissionException(final WalletException e, final int callId) {
        final Activity callingActivity = requireActivity();
        final Intent dataIntent = callingActivity.getIntent();
        // An InvalidPhoneNumberException cause starts phone validation, after which
        // onActivityResult retries submission. Every other failure, including a null exception, is
        // returned as a cancel with the exception extra.
        if (e != null && e.getCause() instanceof InvalidPhoneNumberException) {
            startPhoneNumberValidation();
        } else {
            dataIntent.putExtra("com.cyvivex.wallet.PAYMENT_EXCEPTION", (Serializable) e);
            finishActivityWithCancelResult(callingActivity, dataIntent);
        }
    }

    @Override
    public void handleAPIException(final WalletException e, final int callId) {
        // Enrolment-check failures finish at once; unlike submission failures, they never lead to
        // phone validation.
        finishWithPaymentException(e);
    }

    /**
     * Starts Payment validation with 3D Secure
     *
     * @param enrolmentResponse - response which contains server url
     */
    private void launch3DSecure(final EnrolmentResponse enrolmentResponse) {
        // Opens the 3-D Secure fragment in a generic host activity and passes it the whole
        // enrolment response; its outcome returns to onActivityResult under request code 102.
        final Intent intent = GenericActivity.createIntent(requireActivity(), D3SFragment.class);
        intent.putExtra("com.cyvivex.wallet.security.ENROLMENT_RESPONSE", (Parcelable) enrolmentResponse);
        startActivityForResult(intent, 102);
    }

    @SuppressWarnings("checkstyle:MissingSwitchDefault")
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 102: // 3D Secure validation
                if (resultCode == Activity.RESULT_OK) {
                    // Combines the stored fragment data with the PaRes string returned by the 3-D
                    // Secure screen, then submits the payment.
                    transaction.setThreeDSecureAuthentication(ThreeDSecureAuthentication.create(getFragmentData(), data
                            .getStringExtra("com.cyvivex.wallet.security.PA_RES")));
                    submitData(null);
                } else if (resultCode == 20) {
                    // Result code 20 carries a serialized exception, which is forwarded to the
                    // caller as the payment exception.
                    finishWithPaymentException((FansException) data
                            .getSerializableExtra("com.cyvivex.wallet.security.PAGE_ERROR_EXCEPTION"));
                } else {
                    // Any other result code cancels the payment with no data intent.
                    finishActivityWithCancelResult(requireActivity(), null);
                }
                break;
            case 103: // phone number validation
                if (resultCode == Activity.RESULT_OK) {
                    // Retries the submission once the phone number has been validated.
                    submitData(null);
                } else {
                    finishActivityWithCancelResult(requireActivity(), null);
                }
                break;
            default:
                // Unrecognised request codes are left to the base class.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Finishing activity with payment exception that's will be handled by activity's caller.
     *
     * @param exception Reason of the payment failure.
     */
    private void finishWithPaymentException(final FansException exception) {
        final Activity callingActivity = requireActivity();
        final Intent dataIntent = callingActivity.getIntent();
        dataIntent.putExtra("com.cyvivex.wallet.PAYMENT_EXCEPTION", (Serializable) exception);
        finishActivityWithCancelResult(callingActivity, dataIntent);
    }

    /**
     * Starts phone number validation for the current user, or cancels when there is no user.
     */
    private void startPhoneNumberValidation() {
        // Without a user there is nothing to validate, so the payment is cancelled.
        final User user = getUser();
        if (user != null) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("com.cyvivex.wallet.PHONE", user.getPhoneNumber());
            bundle.putParcelable("com.cyvivex.wallet.USER", user);
            // The phone and user travel in a bundle to whatever activity handles this implicit
            // action; its result returns under request code 103.
            startActivityForResult(ImplicitIntentLauncher.createImplicitIntent(requireActivity(),
                    "com.cyvivex.wallet.START_PHONE_NUMBER_VALIDATION", bundle), 103);
        } else {
            finishActivityWithCancelResult(requireActivity(), null);
        }
    }
}
