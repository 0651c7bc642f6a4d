/*
 * Fills in the shared filter screen for shop filters. It supplies the empty-state text, the
 * toolbar title, the screen analytics event and the filter button's analytics id. It also hides
 * filters that carry a distribution-type sub-filter.
 */
package com.cyvivex.ordering.client.fragment;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.common.model.DistributionTypeShopFilter;
import com.cyvivex.ordering.common.model.Filter;
import com.cyvivex.ordering.common.model.ShopFilter;

/**
 * Implementation of a {@link FiltersFragment} for
 * {@link com.cyvivex.ordering.common.model.ShopFilter} instances.
 */
public class FilterShopFragment extends FiltersFragment<ShopFilter> {

    // overrides FiltersFragment

    @Override
    protected String getEmptyStateText() {
        return getString(R.string.fe_label_shop_filter_empty_state);
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsEvent("screen_change", "order_shop_filters_screen", null);
    }

    @Override
    protected boolean filterViewable(Filter filter) {
        // A filter is shown only when none of its direct sub-filters is a
        // DistributionTypeShopFilter, and the loop stops at the first match. An empty sub-filter
        // array leaves found false, so that filter is shown.
        boolean found = false;
        Filter[] subFilters = filter.getSubFilters();
        for (Filter f : subFilters) {
            if (f instanceof DistributionTypeShopFilter) {
                found = true;
                break;
            }
        }
        return !found;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_label_shop_filter_title);
    }

    @Override
    protected String getFilterAnalyticsId() {
        return "order_filters_btn";
    }
}
