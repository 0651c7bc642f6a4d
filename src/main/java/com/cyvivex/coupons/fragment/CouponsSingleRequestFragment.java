/*
 * Base for coupon fragments making a single request: it supplies CouponsApiProviderCreator so the
 * inherited request flow uses a CouponsProvider, and reports the subclass's analytics event on
 * each start.
 */
package com.cyvivex.coupons.fragment;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.fragment.SingleRequestFragment;
import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.coupons.service.CouponsAnalyticsReporterService;
import com.cyvivex.coupons.service.CouponsApiProviderCreator;
import com.cyvivex.coupons.spi.CouponsException;
import com.cyvivex.coupons.spi.CouponsProvider;

public abstract class CouponsSingleRequestFragment<T,U> extends SingleRequestFragment<T,U,CouponsProvider,CouponsException> {

    @Override
    protected APIProviderCreator<CouponsProvider> getApiProviderCreator() {
        return new CouponsApiProviderCreator();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null event means nothing is reported; the report repeats on every onStart, so
        // returning to the screen sends it again.
        AnalyticsEvent event = getAnalyticsEvent();
        if (event != null) {
            CouponsAnalyticsReporterService.reportAnalyticsEvent(getActivity(), event);
        }
    }
}
