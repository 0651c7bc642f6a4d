/*
 * Backs a spinner of country phone codes, loading the whole list once from CountryPhoneCodes when
 * the adapter is built. getView and getDropDownView both call getCustomView and differ only in a
 * flag. For the closed spinner it shows just the readable code with no padding. For the open list
 * it shows the country name and the code with medium padding.
 */
package com.cyvivex.ordering.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.model.CountryCode;
import com.cyvivex.ordering.common.util.CountryPhoneCodes;

import java.util.List;

public class CountryCodeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CountryCode> countryCodes;
    private Context context;

    public CountryCodeAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is fetched once here and never refreshed. getCount, getItem and getCustomView
        // all index into it, so it must be non-null.
        countryCodes = CountryPhoneCodes.getCountryPhoneCodesList(context);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent, false);
    }

    @Override
    public int getCount() {
        return countryCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return countryCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a country only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent, true);
    }

    public View getCustomView(int position, ViewGroup parent, boolean forSpinnerItem) {
        // convertView is never handed to this method, so every call inflates a new row instead of
        // reusing a recycled one.
        View view = inflater.inflate(R.layout.fe_layout_country_code_spinner_item, parent, false);

        TextView countryNameText = (TextView) view.findViewById(R.id.fe_country_name_text);
        TextView countryPhoneCodeText = (TextView) view.findViewById(R.id.fe_country_phone_code_text);
        CountryCode countryCode = countryCodes.get(position);
        if (forSpinnerItem) {
            countryNameText.setText(countryCode.getCountryPhoneCodeReadable());
            // GONE removes the code field from layout, so the closed spinner shows a single line
            // with the readable code in the name field.
            countryPhoneCodeText.setVisibility(View.GONE);
            view.setPadding(0, 0, 0, 0);
        } else {
            countryNameText.setText(countryCode.getCountryName());
            countryPhoneCodeText.setText(countryCode.getCountryPhoneCodeReadable());
            countryPhoneCodeText.setVisibility(View.VISIBLE);
            // The medium spacing dimension is read as a pixel offset and applied to all four
            // sides, but only for drop-down rows.
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.fe_space_medium);
            view.setPadding(padding, padding, padding, padding);
        }

        return view;
    }

}
