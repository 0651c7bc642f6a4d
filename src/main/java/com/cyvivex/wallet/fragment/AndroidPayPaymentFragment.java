/*
 * Runs an Android Pay checkout for the Transaction passed in the host activity's intent, using a
 * fragment with no visible UI. Once the Google API client connects, it requests a masked wallet,
 * then a full wallet. Each step answers through onActivityResult. The payment token in the full
 * wallet is parsed from JSON and submitted to the Wallet service. The single-use token returned
 * becomes the first payment's method ID before PaymentActivity is started. That activity's result,
 * or any failure along the way, finishes the host activity with OK or cancel, and an exception
 * extra goes back on errors.
 */
package com.cyvivex.wallet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivex.ordering.common.util.GoogleApiClientHelper;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.activity.PaymentActivity;
import com.cyvivex.wallet.exception.AndroidPayException;
import com.cyvivex.wallet.model.AndroidPayToken;
import com.cyvivex.wallet.model.OrderPayment;
import com.cyvivex.wallet.model.SingleUseToken;
import com.cyvivex.wallet.model.Transaction;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;
import com.cyvivex.wallet.util.WalletGoogleApiClientHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.gson.Gson;

import icepick.State;

import java.io.Serializable;

public class AndroidPayPaymentFragment extends WalletDataSubmitterFragment<Void,Void,AndroidPayToken,SingleUseToken> {

    /**
     * The three request codes tell onActivityResult which step is answering; any other code is
     * handed to the superclass.
     */
    private static final int LOAD_MASKED_WALLET_REQUEST_CODE = 3201;
    private static final int LOAD_FULL_WALLET_REQUEST_CODE = 3202;
    private static final int PAYMENT_REQUEST_CODE = 3203;

    private WalletGoogleApiClientHelper walletHelper;
    /**
     * Read from the host intent in onCreate; its order drives both wallet requests, and its first
     * payment receives the single-use token.
     */
    private Transaction transaction;

    /**
     * Kept in saved instance state so that a reconnect after the fragment is recreated does not
     * request the masked wallet a second time.
     */
    @State
    boolean loadedMaskedWallet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getActivity().getIntent().getExtras();
        if (args != null) {
            transaction = args.getParcelable("com.cyvivex.wallet.API_PAYMENT");
        }
        GoogleApiClientHelper.GoogleApiClientListener apiClientCallback = new GoogleApiClientHelper.GoogleApiClientListener() {
            @Override
            public void onConnected(GoogleApiClient apiClient) {
                // If we need to, get a masked wallet.
                if (!loadedMaskedWallet) {
                    walletHelper.loadMaskedWallet(getActivity(), transaction.getOrder(), LOAD_MASKED_WALLET_REQUEST_CODE);
                    // Set as soon as the request is sent rather than when its result arrives, so a
                    // second onConnected in between does not send a duplicate request.
                    loadedMaskedWallet = true;
                }
            }

            @Override
            public void onConnectionFailed() {
                finishWithGenericError();
            }
        };
        // The helper is created before listen is called, and the callback above only reads
        // walletHelper once the connection is made.
        walletHelper = WalletGoogleApiClientHelper.with(getActivity());
        walletHelper.listen(apiClientCallback);
    }

    @Override
    public Void doApiCall(Wallet wallet, Void[] parameters, AsyncTask task, int currentApiCall) throws WalletException {
        return null;
    }

    @Override
    public void processAPIResult(Void result, int currentApiCall) {

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty view, because the flow is carried entirely by wallet and payment activities.
        return new View(getActivity());
    }

    @Override
    public void onDestroy() {
        walletHelper = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result codes are checked step by step: OK continues the chain, anything else
        // cancels, and a missing intent counts as a generic error.
        if (requestCode == LOAD_MASKED_WALLET_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    MaskedWallet maskedWallet = data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");
                    try {
                        // Needs the masked wallet from the previous step together with the same
                        // order, so the full wallet matches what the user confirmed.
                        walletHelper.getFullWallet(maskedWallet, transaction.getOrder(), LOAD_FULL_WALLET_REQUEST_CODE, getActivity());
                    } catch (AndroidPayException e) {
                        finishWithGenericError();
                    }
                }
                else {
                    finishWithGenericError();
                }
            }
            else  {
                // A non-OK masked-wallet result, such as the user backing out, cancels with no
                // result data.
                finishActivityWithCancelResult(getActivity(), null);
            }
        }
        else if (requestCode == LOAD_FULL_WALLET_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET")) {
                        FullWallet wallet = data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET");
                        handleFullWallet(wallet);
                    }
                }
                else {
                    finishWithGenericError();
                }
            }
            else {
                finishActivityWithCancelResult(getActivity(), null);
            }
        }
        else if (requestCode == PAYMENT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The payment screen's data is passed through only on cancel; success finishes
                // with no extras.
                finishActivityWithOkResult(getActivity(), null);
            }
            else  {
                finishActivityWithCancelResult(getActivity(), data);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected boolean performManualLoading() {
        return true;
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }


    private void finishWithGenericError() {
        final AndroidPayException error = new AndroidPayException();
        // Wraps one localized generic message in an AndroidPayException, so every failure in this
        // flow reaches the caller in the same exception form.
        error.setErrors(new com.cyvivex.core.model.Error[] {new com.cyvivex.core.model.Error(1002, getString(R.string.fe_label_error_androidpay_generic))});
        finishWithException(getActivity(), error);
    }

    private void finishWithException(Activity activity, final WalletException error) {
        // The activity's own intent is reused as the result, so its extras, including the
        // transaction, go back along with any exception.
        Intent resultData = activity.getIntent();
        if (error != null) {
            // The cast holds because every Throwable is Serializable.
            resultData.putExtra("com.cyvivex.wallet.PAYMENT_EXCEPTION", (Serializable) error);
        }

        super.finishActivityWithCancelResult(activity, resultData);
    }

    private void handleFullWallet(final FullWallet fullWallet) {
        // Without a payment method token there is nothing to send to the wallet service, so the
        // flow ends with the generic error.
        final PaymentMethodToken token = fullWallet.getPaymentMethodToken();
        if (token != null) {
            String tokenJSON = token.getToken();
            Gson gson = new Gson();
            // Gson maps the token's JSON fields onto AndroidPayToken, which is then submitted as
            // the only parameter.
            AndroidPayToken androidPayToken = gson.fromJson(tokenJSON, AndroidPayToken.class);
            submitData(androidPayToken);
        } else {
            finishWithGenericError();
        }
    }

    @Override
    protected SingleUseToken doSubmitData(Wallet wallet, AndroidPayToken[] parameters, int currentSubmission) throws WalletException {
        // parameters[0] is the single token that handleFullWallet passed to submitData.
        return wallet.sendAndroidPayToken(parameters[0]);
    }

    @Override
    protected void processSubmissionResult(SingleUseToken result, int currentSubmission) {
        if (result != null) {
            // The single-use token replaces the first payment's method ID. PaymentActivity is
            // started with PAYMENT_REQUEST_CODE, so its outcome returns to onActivityResult.
            OrderPayment payment = transaction.getPayments().get(0);
            payment.setPaymentMethodId(result.getSingleUseToken());
            PaymentActivity.startPaymentMethodActivity(this, transaction, getUser(), PaymentActivity.class, PAYMENT_REQUEST_CODE);
        }
        else {
            // A null token cancels with the activity intent but adds no exception extra.
            finishWithException(getActivity(), null);
        }
    }

    @Override
    protected void handleSubmissionException(WalletException error, int currentSubmission) {
        // Service errors are attached to the cancel result so the caller can read them under the
        // payment-exception key.
        finishWithException(getActivity(), error);
    }

}
