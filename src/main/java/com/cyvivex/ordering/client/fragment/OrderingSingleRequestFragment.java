/*
 * Base for client fragments that make a single API request, binding the common single-request
 * fragment to Orderer and OrderingException. On each start it reports the subclass's analytics
 * event when one is given. The API provider comes from a new ClientApiProviderCreator, and
 * authentication from a ClientAuthenticationHelper that receives the result holder and this
 * fragment twice.
 */
package com.cyvivex.ordering.client.fragment;

import androidx.lifecycle.MutableLiveData;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.ordering.client.service.ClientApiProviderCreator;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.ClientAuthenticationHelper;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.fragment.OrderingCommonSingleRequestFragment;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.ordering.common.util.OrderingAuthenticationHelper;

public abstract class OrderingSingleRequestFragment<T, U> extends OrderingCommonSingleRequestFragment<T, U, Orderer, OrderingException> {
    @Override
    public void onStart() {
        super.onStart();

        // getAnalyticsEvent may return null, in which case no event is sent.
        AnalyticsEvent event = getAnalyticsEvent();
        if (event != null) {
            OrderingAnalyticsReporterService.reportAnalyticsEvent(getActivity(), event);

        }
    }

    @Override
    protected APIProviderCreator<Orderer> getApiProviderCreator() {
        return new ClientApiProviderCreator();
    }

    @Override
    public OrderingAuthenticationHelper<Orderer> createAuthenticationHelper(MutableLiveData<Orderer> resultHolder) {
        return new ClientAuthenticationHelper(resultHolder, this, this);
    }
}
