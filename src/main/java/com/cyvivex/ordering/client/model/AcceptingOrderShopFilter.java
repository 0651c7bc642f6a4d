/*
 * Defines a shop filter toggle, checked by default under the key accepting_order, that sends its
 * checked state as the filter[shops_open] request parameter. getInstance gives it a localized
 * title. When its view is a CompoundButton, toggling the button first updates the filter's own
 * checked state and then notifies the listener, so the listener sees the new value.
 */
package com.cyvivex.ordering.client.model;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.common.model.Filter;
import com.cyvivex.ordering.common.model.ShopFilter;

public class AcceptingOrderShopFilter extends ShopFilter {

    private AcceptingOrderShopFilter(String title) {
        super(title);
        setKey("accepting_order");
        setChecked(true);
    }

    public static AcceptingOrderShopFilter getInstance(Context context) {
        return new AcceptingOrderShopFilter(context.getString(R.string.fe_label_order_now_switch));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fe_layout_accepting_order_filter;
    }

    @Override
    public String getParamName() {
        return "filter[shops_open]";
    }

    @Override
    public Object getParamValue() {
        return isChecked();
    }

    @Override
    public Object join(Object paramValue) {
        // Ignores the passed value and returns the current checked state as text, "true" or
        // "false".
        return getParamValue().toString();
    }

    @Override
    public boolean isCountable() {
        // Not counted among the filters.
        return false;
    }

    @Override
    protected void onViewCreated(View v, final Filter.OnCheckedChangeListener listener) {
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setChecked(isChecked);
                    listener.onCheckedChanged(AcceptingOrderShopFilter.this, isChecked);
                }
            });
        }
    }
}
