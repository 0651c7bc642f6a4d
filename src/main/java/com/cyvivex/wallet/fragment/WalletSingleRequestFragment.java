/*
 * Base for wallet screens that make one API request. It supplies the wallet provider creator and
 * publishes each obtained Wallet provider into a LiveData that WalletAuthenticationHelper
 * receives. When a provider arrives it reports the subclass's analytics event if one is given, and
 * it clears the provider on stop. getUser only works after onCreate has built the helper.
 */
package com.cyvivex.wallet.fragment;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.fragment.SingleRequestFragment;
import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.wallet.service.WalletAnalyticsReporterService;
import com.cyvivex.wallet.service.WalletApiProviderCreator;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;
import com.cyvivex.wallet.util.WalletAuthenticationHelper;
import com.cyvivex.wallet.util.WalletAuthenticationListener;

public abstract class WalletSingleRequestFragment<T, U> extends SingleRequestFragment<T, U, Wallet, WalletException> implements WalletAuthenticationListener {

    private MutableLiveData<Wallet> walletLiveData;
    private WalletAuthenticationHelper authenticationHelper;

    public WalletSingleRequestFragment() {
        // Created in the constructor so it already exists when onCreate hands it to the
        // authentication helper.
        walletLiveData = new MutableLiveData<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper receives the LiveData and this fragment twice, once in each of two roles;
        // getUser depends on it.
        authenticationHelper = new WalletAuthenticationHelper(walletLiveData, this, this);
        authenticationHelper.onCreate();
    }

    @Override
    protected void onAPIProviderObtained(Wallet provider) {
        // Publishing the provider comes before analytics, and a null event skips reporting.
        walletLiveData.setValue(provider);
        AnalyticsEvent event = getAnalyticsEvent();
        if(event != null) {
            WalletAnalyticsReporterService.reportAnalyticsEvent(getActivity(), event);
        }
    }

    @Override
    public void onStop() {
        // Clearing the provider on stop means a fresh one must be obtained and published again
        // after the fragment restarts.
        walletLiveData.setValue(null);
        super.onStop();
    }

    protected User getUser() {
        // Throws if called before onCreate, because the helper is still null then.
        return authenticationHelper.getUser();
    }

    @Override
    protected APIProviderCreator<Wallet> getApiProviderCreator() {
        return new WalletApiProviderCreator();
    }
}
