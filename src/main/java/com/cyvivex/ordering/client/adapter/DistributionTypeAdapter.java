/*
 * A spinner adapter that shows the distribution-type sub-filters of the shop filter held by a
 * FilterViewModel, and writes the user's choice back to it. setFilterViewModel must run first: it
 * observes the view model's current filter. On each change it stores the result of copyShopFilter,
 * pulls out the DistributionTypeShopFilter sub-filters and refreshes the spinner. The closed
 * spinner and the dropdown rows are both built by createItemView. When an item is selected, only
 * the matching sub-filter stays checked, and the held filter object is passed back through
 * setCurrentFilter.
 */
package com.cyvivex.ordering.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.client.viewmodel.FilterViewModel;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.DistributionTypeShopFilter;
import com.cyvivex.ordering.common.model.Filter;
import com.cyvivex.ordering.common.model.ShopFilter;

import java.util.List;

public class DistributionTypeAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {

    /**
     * Assigned only in setFilterViewModel, and selectDistributionTypeShopFilter dereferences it,
     * so a selection before that call fails.
     */
    private FilterViewModel filterViewModel;
    /**
     * The filter object that the sub-filters below belong to; selection changes their checked
     * flags and then publishes this same object.
     */
    private ShopFilter currentShopFilter;
    /**
     * Null until a filter is observed, or when the observed filter is null; getCount then reports
     * 0, so no rows are requested.
     */
    private List<DistributionTypeShopFilter> distributionTypeFilters;

    public void setFilterViewModel(LifecycleOwner lifecycleOwner, FilterViewModel filterViewModel) {

        this.filterViewModel = filterViewModel;

        filterViewModel.getCurrentFilter().observe(lifecycleOwner, new Observer<ShopFilter>() {
            @Override
            public void onChanged(ShopFilter shopFilter) {
                updateFromFilter(shopFilter);
            }

            public void updateFromFilter(ShopFilter shopFilter) {
                // The adapter keeps the value returned by copyShopFilter, not the observed object,
                // and changes only that value on selection.
                currentShopFilter = copyShopFilter(shopFilter);
                // The list comes from currentShopFilter itself, so setChecked on its entries
                // changes the filter that is later published.
                distributionTypeFilters = currentShopFilter == null ? null : currentShopFilter.findSubFiltersByType(DistributionTypeShopFilter.class);
                notifyDataSetChanged();
            }

        });
    }

    ShopFilter copyShopFilter(ShopFilter shopFilter) {
        return Util.deepCopySerializable(shopFilter);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows take the padded, icon-bearing style; the closed spinner uses true in
        // getView.
        return createItemView(position, parent, false);
    }

    @Override
    public int getCount() {
        return distributionTypeFilters == null ? 0 : distributionTypeFilters.size();
    }

    @Override
    public Object getItem(int position) {
        return distributionTypeFilters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id points to a different filter once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, parent, true);
    }

    private View createItemView(int position, ViewGroup parent, boolean selectedView) {
        Context c = parent.getContext();

        // A new row is inflated on every call; convertView is not used.
        View itemView = getInflater(parent).inflate(R.layout.fe_layout_distribution_type_spinner_item, parent, false);
        LinearLayout linearLayout = (LinearLayout)itemView.findViewById(R.id.fe_spinner_layout);
        TextView distributionTypeText = (TextView) itemView.findViewById(R.id.fe_txt_distribution_type);

        distributionTypeText.setText(((DistributionTypeShopFilter) getItem(position)).getName());

        // These zeros stay in place for the closed spinner, giving it no padding and no start
        // icon, since a drawable id of 0 means none.
        int dropdownSpinnerPadding = 0;
        int spinnerPadding = 0;
        int compoundDrawable = 0;

        if (selectedView) {
            // With a single option, for example, getCount is 1, so the text is activated; with two
            // or more it is not.
            distributionTypeText.setActivated(getCount() < 2);
        } else {
            dropdownSpinnerPadding = c.getResources().getDimensionPixelOffset(R.dimen.fe_space_medium);
            spinnerPadding = c.getResources().getDimensionPixelOffset(R.dimen.fe_space_regular);
            // A checked filter shows the check icon and the others show the empty radio button, so
            // the dropdown shows the current choice.
            compoundDrawable = ((Filter) getItem(position)).isChecked() ? R.drawable.fe_check : R.drawable.fe_empty_radio_button;
            distributionTypeText.setTextColor(ResourcesCompat.getColor(c.getResources(), R.color.fe_color_dark, null));
        }

        // Horizontal sides use the regular space and vertical sides the medium space; both are 0
        // for the closed view.
        distributionTypeText.setPadding(spinnerPadding, dropdownSpinnerPadding, spinnerPadding, dropdownSpinnerPadding);
        distributionTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(compoundDrawable, 0, 0, 0);

        return itemView;
    }


    LayoutInflater getInflater(View v) {
        return LayoutInflater.from(v.getContext());
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // The position indexes the same list that getView and getDropDownView read through
        // getItem.
        DistributionType distributionType = distributionTypeFilters.get(position).getDistributionType();
        selectDistributionTypeShopFilter(distributionType);
    }

    public void selectDistributionTypeShopFilter(DistributionType distributionType) {

        // Types are compared with ==, so each sub-filter whose type is that same instance is
        // checked and every other one is cleared.
        for (DistributionTypeShopFilter shopFilter : distributionTypeFilters) {
            shopFilter.setChecked(shopFilter.getDistributionType() == distributionType);
        }
        filterViewModel.setCurrentFilter(currentShopFilter);
    }

    /**
     * Left empty, so clearing the selection leaves the filter and its checked flags unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
