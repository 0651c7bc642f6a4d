/*
 * Shows the product category filter screen for one shop, reusing FiltersFragment and adding the
 * shop id to analytics. The shop id is read from the fragment arguments after the parent builds
 * the content view. It is then put under "sid" in the extras from getAnalyticsExtras, which
 * getAnalyticsEvent wraps in its screen_change event.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.common.model.ProductCategory;

public class ProductFilterFragment extends FiltersFragment<ProductCategory> {
    private String shopId;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, shopId stays null and the extras carry a null sid.
        if (args != null) {
            shopId = args.getString("com.cyvivex.ordering.client.SHOP_ID");
        }

        return view;
    }

    @Override
    protected String getFilterAnalyticsId() {
        return "order_product_filters_btn";
    }

    @Override
    protected Bundle getAnalyticsExtras() {
        Bundle extras = new Bundle();
        extras.putString("sid", shopId);
        return extras;
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsEvent("screen_change", "order_product_filters_screen", new AnalyticOptions(getAnalyticsExtras()));
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_label_product_filter);
    }
}
