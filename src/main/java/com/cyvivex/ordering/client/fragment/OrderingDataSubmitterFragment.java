/*
 * Base for client fragments that submit data, binding the common submitter to the Orderer API
 * provider and OrderingException. It reports the subclass's analytics event each time the fragment
 * starts. It builds the API provider with ClientApiProviderCreator and authentication with
 * ClientAuthenticationHelper, passing itself twice. Phone-number validation failures are never
 * classed as unauthorized.
 */
package com.cyvivex.ordering.client.fragment;

import androidx.lifecycle.MutableLiveData;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.ordering.client.service.ClientApiProviderCreator;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.ClientAuthenticationHelper;
import com.cyvivex.ordering.common.exception.InvalidPhoneNumberException;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.fragment.OrderingCommonDataSubmitterFragment;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.ordering.common.util.OrderingAuthenticationHelper;

public abstract class OrderingDataSubmitterFragment<T, U, V, W> extends OrderingCommonDataSubmitterFragment<T, U, V, W, Orderer, OrderingException> {
    @Override
    public void onStart() {
        super.onStart();

        // Subclasses that return null from getAnalyticsEvent report nothing on start.
        AnalyticsEvent event = getAnalyticsEvent();
        if (event != null) {
            OrderingAnalyticsReporterService.reportAnalyticsEvent(getActivity(), event);

        }
    }

    @Override
    public boolean isUnauthorizedException(OrderingException throwable) {
        Throwable currentThrowable = throwable;
        // Walks the cause chain, stopping at null or at a throwable that is its own cause. If any
        // link is an InvalidPhoneNumberException, the answer is false without asking the parent;
        // for example, an OrderingException caused by one returns false.
        while (currentThrowable != null && currentThrowable.getCause() != currentThrowable) {
            if (currentThrowable instanceof InvalidPhoneNumberException) return false;
            currentThrowable = currentThrowable.getCause();
        }

        return super.isUnauthorizedException(throwable);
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
