package com.cyvivex.wallet.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.wallet.model.AndroidPay;
import com.cyvivex.wallet.model.PaymentMethod;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;
import com.cyvivex.wallet.spi.WalletSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment that fetches payment methods from wallet.
 *
 */
public class PaymentMethodsFetcherFragment extends WalletSingleRequestFragment<User, PaymentMethod[]> {
    /**
     * Assigned in onCreate and sent as the only API parameter, so loadCachedData and doApiCall
     * read it at index 0.
     */
    private User user; // Based on this user payment methods will be retrieved.

    /**
     * Starts fragment if it is not present or get already running fragment.
     *
     * @param baseFragment Parent base fragment.
     * @param user         User to retrieve payment methods to.
     * @return PaymentMethodsFetcherFragment instance.
     */
    public static PaymentMethodsFetcherFragment start(final BaseFragment baseFragment, final User user) {
        // An existing fetcher found by its tag is reused, so an ongoing fetch survives and the
        // user passed in this call is then ignored.
        PaymentMethodsFetcherFragment paymentsFetcher = (PaymentMethodsFetcherFragment) baseFragment
                .getSupportChildFragmentManager().findFragmentByTag("payment-methods-fetcher");
        if (paymentsFetcher == null) {
            paymentsFetcher = new PaymentMethodsFetcherFragment();
            final Bundle params = new Bundle();
            params.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", user);
            paymentsFetcher.setArguments(params);
            baseFragment.addChildFragment("payment-methods-fetcher", paymentsFetcher);
        }
        return paymentsFetcher;
    }

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.user = getUser();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // No UI View
        return new View(getActivity());
    }

    @Override
    public User[] getAPIParameters() {
        return new User[] { user };
    }

    @Override
    public PaymentMethod[] loadCachedData(final Wallet wallet, final User[] oldData) throws WalletException {
        // oldData always has a single element, taken from getAPIParameters.
        return wallet.getCachedPaymentMethods(oldData[0].getUserId());
    }

    @Override
    public PaymentMethod[] doApiCall(final Wallet wallet, final User[] apiParameters, final AsyncTask task, final int callId)
            throws WalletException {
        return wallet.getPaymentMethods(apiParameters[0]);
    }

    @Override
    public void processAPIResult(final PaymentMethod[] data, final int callId) {
        deliverPaymentMethods(data, null);
    }

    @Override
    public void handleAPIException(final WalletException e, final int callId) {
        // On failure the previously held data, cached or earlier, is still delivered together with
        // the exception.
        deliverPaymentMethods(getFragmentData(), e);
    }

    @Override
    public void refreshFragmentData() {
        super.refreshFragmentData();
    }

    /**
     * Notifies caller about payment methods result.
     *
     * @param data - Payment Methods obtained from wallet
     */
    private void deliverPaymentMethods(final PaymentMethod[] data, final WalletException exception) {
        // Order matters: nulls are removed first, then the default is moved to the front, then
        // Android Pay is added.
        final PaymentMethod[] nonNullArray = filterNullMethods(data);
        final List<PaymentMethod> paymentMethodsList = new ArrayList<>();
        if (nonNullArray != null && nonNullArray.length > 0) {
            paymentMethodsList.addAll(Arrays.asList(moveDefaultMethodFirst(nonNullArray)));
        }

        // Android Pay is always added last, even when the wallet returned nothing or the request
        // failed.
        if (((WalletSettings) FansOrdering.getApplicationSettings()).enableAndroidPayFeature()) {
            paymentMethodsList.add(new AndroidPay());
        }
        notifyPaymentMethodsListener(paymentMethodsList.toArray(new PaymentMethod[paymentMethodsList.size()]), exception);
    }

    /**
     * Filters payment methods for nulls.
     *
     * @param data Payment methods to be filtered on nullable values.
     * @return Nullable filtered payment methods array.
     */
    private PaymentMethod[] filterNullMethods(final PaymentMethod[] data) {
        if (data != null) {
            final List<PaymentMethod> notNull = new ArrayList<>();
            for (final PaymentMethod paymentMethod : data) {
                if (paymentMethod != null) {
                    notNull.add(paymentMethod);
                }
            }
            return notNull.toArray(new PaymentMethod[notNull.size()]);
        } else {
            return null;
        }
    }

    /**
     * Moves default payment method to first position to appear on the start of the list.
     *
     * @param nonNullArray Array of payment methods from the wallet.
     * @return Payment methods array where default payment method is first place.
     */
    private PaymentMethod[] moveDefaultMethodFirst(final PaymentMethod[] nonNullArray) {
        // Only the first default method found is swapped with index 0. For example, [A, B, C*]
        // becomes [C*, B, A]. The array changed is the filtered copy, not the caller's data.
        for (int i = 0; i < nonNullArray.length; i++) {
            if (nonNullArray[i].isDefault()) {
                PaymentMethod pm = nonNullArray[i];
                nonNullArray[i] = nonNullArray[0];
                nonNullArray[0] = pm;
                break;
            }
        }
        return nonNullArray;
    }

    /**
     * Notifies listener of ether the success of the fragment or the failure
     * listener is the parent of this fragment
     */
    private void notifyPaymentMethodsListener(final PaymentMethod[] data, final WalletException walletException) {
        // Only the parent fragment is notified; if it does not implement the listener, the result
        // is dropped.
        final Fragment parent = getParentFragment();
        if (parent instanceof PaymentMethodsListener) {
            if (walletException == null) {
                ((PaymentMethodsListener) parent).onPaymentMethodsObtained(data);
            } else {
                ((PaymentMethodsListener) parent).onPaymentMethodsNotObtained(data, walletException);
            }
        }
    }

    /**
     * Forces reload to bypass cache and get the fresh methods
     */
    public void reload() {
        refreshFragmentData();
    }

    /**
     * Allows third party to get notified of payment methods fetches.
     */
    interface PaymentMethodsListener {
        void onPaymentMethodsObtained(final PaymentMethod[] data);
        /**
         * data may hold only fallback entries, such as Android Pay, or may be empty.
         */
        void onPaymentMethodsNotObtained(final PaymentMethod[] data, final FansException exception);
    }
}
