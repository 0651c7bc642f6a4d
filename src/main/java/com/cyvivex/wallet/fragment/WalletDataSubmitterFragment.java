/*
 * Base for wallet fragments. When the inherited provider machinery supplies a Wallet, built by
 * WalletApiProviderCreator, this class publishes it in walletLiveData and reports the subclass's
 * analytics event. The live data is shared with WalletAuthenticationHelper, which is created in
 * onCreate and backs getUser, so getUser only works after this onCreate has run. The value is
 * cleared in onStop so observers see no provider while the fragment is stopped.
 */
package com.cyvivex.wallet.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.fragment.DataSubmitterFragment;
import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.wallet.service.WalletAnalyticsReporterService;
import com.cyvivex.wallet.service.WalletApiProviderCreator;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;
import com.cyvivex.wallet.util.WalletAuthenticationHelper;
import com.cyvivex.wallet.util.WalletAuthenticationListener;

/**
 * Base wallet fragment that notifies the listeners with an API provider instance
 * if it is available
 */

public abstract class WalletDataSubmitterFragment<T, U, V, W>
        extends DataSubmitterFragment<T, U, V, W, Wallet, WalletException> implements WalletAuthenticationListener {

    private MutableLiveData<Wallet> walletLiveData = new MutableLiveData<>();
    private WalletAuthenticationHelper authenticationHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authenticationHelper = new WalletAuthenticationHelper(walletLiveData, this, this);
        authenticationHelper.onCreate();
    }

    @Override
    protected void onAPIProviderObtained(Wallet apiProvider) {
        // MutableLiveData.setValue must run on the main thread.
        walletLiveData.setValue(apiProvider);
        AnalyticsEvent analyticsEvent = getAnalyticsEvent();
        // Subclasses that return null from getAnalyticsEvent report nothing.
        if (analyticsEvent != null) {
            WalletAnalyticsReporterService.reportAnalyticsEvent(getActivity(), analyticsEvent);
        }
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop, so observers see no provider from this point on.
        walletLiveData.setValue(null);
        super.onStop();
    }

    protected User getUser() {
        return authenticationHelper.getUser();
    }

    @Override
    protected APIProviderCreator<Wallet> getApiProviderCreator() {
        return new WalletApiProviderCreator();
    }
}
