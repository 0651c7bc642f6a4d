package com.cyvivex.ordering.client.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvivex.wallet.fragment.WalletDataSubmitterFragment;
import com.cyvivex.wallet.model.CreditCard;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;

/**
 * An invisible fragment that retrieves the available {@link CreditCard} from the wallet, and can
 * clear the last credit card selection.
 *
 * <p>
 *     Results are reported to the parent fragment, when it implements the
 *     {@link CreditCardInfoListener} interface.
 * </p>
 *
 * @see WalletDataSubmitterFragment
 */
public class CreditCardInfoFragment
        extends WalletDataSubmitterFragment<Void, Void, Object, Object> {

    /**
     * Request codes route each submitData call through doSubmitData, processSubmissionResult and
     * handleSubmissionException, so the two values must stay distinct.
     */
    private static final int CLEAR_LAST_CREDIT_CARD_SELECTION_CODE = 5002;
    private static final int GET_AVAILABLE_CREDIT_CARD_CODE = 5003;

    //
    // Implementation of attribute save/restore.
    //

    private boolean creditCardInfoReceived;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is restored so that a recreated fragment does not fetch the card again once the
        // wallet is obtained; on first creation it stays false.
        if (savedInstanceState != null) {
            creditCardInfoReceived =
                    savedInstanceState.getBoolean("credit-card-info-received");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreate.
        outState.putBoolean("credit-card-info-received",
                creditCardInfoReceived);
    }

    //
    // Abstract methods implementation.
    //

    @Override
    protected boolean performManualLoading() {
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup,
                                       Bundle savedInstanceState) {
        // The fragment shows nothing, so an empty View is enough as its content.
        return new View(getActivity());
    }

    /**
     * Once the wallet is available, fetch the available card unless it was already received.
     *
     * @param wallet  the obtained wallet.
     */
    @Override
    protected void onAPIProviderObtained(Wallet wallet) {
        super.onAPIProviderObtained(wallet);

        // This is skipped when a card was already delivered, for example after state restore.
        if (!creditCardInfoReceived) {
            getAvailableCard();
        }
    }

    public void clearLastSelection() {
        // A successful clear triggers a fresh fetch in processSubmissionResult, so the listener
        // receives the updated card.
        submitData(null, CLEAR_LAST_CREDIT_CARD_SELECTION_CODE);
    }

    @Override
    protected Object doSubmitData(Wallet targetProvider, Object[] parameters,
                                  int requestCode)
            throws WalletException {
        if (requestCode == CLEAR_LAST_CREDIT_CARD_SELECTION_CODE) {
            // Clearing yields no value; the null returned below is ignored for this code.
            targetProvider.clearLastCreditCardSelection(getUser());
        }
        else if (requestCode == GET_AVAILABLE_CREDIT_CARD_CODE) {
            return targetProvider.getAvailableCard(getUser());
        }
        return null;
    }

    /**
     * If the clearing of credit card information was done, reissue a request, otherwise handle
     * the result.
     *
     * @param result     the result of the request.
     * @param requestCode the code of the request.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void processSubmissionResult(Object result, int requestCode) {
        if (requestCode == CLEAR_LAST_CREDIT_CARD_SELECTION_CODE) {
            getAvailableCard();
        }
        else if (requestCode == GET_AVAILABLE_CREDIT_CARD_CODE) {
            // The flag is set before notifying, so it is saved even when no parent listens.
            creditCardInfoReceived = true;
            CreditCardInfoListener errorMessageHandler = getErrorMessageHandler();
            if (errorMessageHandler != null) {
                // The unchecked cast relies on doSubmitData returning the wallet's
                // getAvailableCard result for this request code.
                errorMessageHandler.onCreditCardInfoReceived((Pair<CreditCard,Boolean>)result);
            }
        }
    }

    @Override
    protected void handleSubmissionException(WalletException exception, int requestCode) {
        // Only fetch failures reach the listener; a failed clear is not reported here.
        if (requestCode == GET_AVAILABLE_CREDIT_CARD_CODE) {
            CreditCardInfoListener errorMessageHandler = getErrorMessageHandler();
            if (errorMessageHandler != null) {
                errorMessageHandler.errorRetrievingCreditCard(extractErrorMessage(exception));
            }
        }
    }

    /**
     * This returns null when there is no parent fragment or it does not implement the listener;
     * events are then dropped.
     */
    private CreditCardInfoListener getErrorMessageHandler() {
        Fragment parent = getParentFragment();

        if (parent instanceof CreditCardInfoListener) {
            return (CreditCardInfoListener) parent;
        }
        else {
            return null;
        }
    }

    public void getAvailableCard() {
        submitData(null, GET_AVAILABLE_CREDIT_CARD_CODE);
    }

    /**
     * The interface that the parent fragment implements in order to receive events from this
     * fragment.
     */
    public interface CreditCardInfoListener  {
        /**
         * Signal that the credit card information was correctly received.
         *
         * @param cardInfo the credit card information
         */
        void onCreditCardInfoReceived(Pair<CreditCard,Boolean> cardInfo);

        /**
         * Indicate that an error occurred while receiving the credit card information.
         * @param message the error message.
         */
        void errorRetrievingCreditCard(String message);
    }

    @Override
    public Void doApiCall(Wallet targetProvider, Void[] apiParameters, AsyncTask task, int requestCode) throws WalletException {
        return null;
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public void processAPIResult(Void itemArrayResult, int requestCode) {

    }
}
