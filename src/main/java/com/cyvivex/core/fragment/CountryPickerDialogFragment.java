/*
 * Shows a dialog whose number picker lists the keys of the country map as its displayed values,
 * titled with the label argument, and on OK hands the selected key to the parent fragment when
 * that fragment implements CountryListener.
 */
package com.cyvivex.core.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvivex.core.R;
import com.cyvivex.core.util.Countries;

import java.util.Map;

public class CountryPickerDialogFragment extends BaseDialogFragment<BaseFragment> implements DialogInterface.OnClickListener {

    public static final String TAG = "country-picker";

    public static final String LABEL_KEY = "label";

    public static final String COUNTRY_KEY = "country";

    /**
     * Kept from onCreateDialog until onClick so the picker's numeric value can be mapped back to
     * the string it displayed.
     */
    private String[] displayedCountries;

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fe_dialog_country_picker, null, false);

        Map<String, String> countries = Countries.getCountriesByDisplayName();
        countries.entrySet().toArray();

        Bundle arguments = getArguments();

        // With no arguments the title is empty; with arguments that lack the label key, getString
        // yields null.
        String label = arguments != null ? arguments.getString(LABEL_KEY) : "";

        displayedCountries = countries.keySet().toArray(new String[countries.size()]);

        NumberPicker countrySelector = (NumberPicker) dialogView.findViewById(R.id.fe_country_picker);
        // Picker values run from 1 to the array length, not from 0, so onClick subtracts one: with
        // three countries the values are 1..3 and value 2 maps to displayedCountries[1].
        countrySelector.setMinValue(1);
        countrySelector.setMaxValue(displayedCountries.length);
        countrySelector.setDisplayedValues(displayedCountries);

        return new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setTitle(label)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Only the parent fragment receives the result; if it does not implement
            // CountryListener the choice is dropped, and Cancel sends nothing at all.
            Fragment caller = getParentFragment();

            if (caller instanceof CountryListener) {
                NumberPicker countryPicker = (NumberPicker) ((AlertDialog) dialog).findViewById(R.id.fe_country_picker);

                int countryIndex = countryPicker.getValue();
                String country = displayedCountries[countryIndex - 1];

                ((CountryListener) caller).onCountrySet(country);
            }
        }
    }

    public interface CountryListener {
        void onCountrySet(String country);
    }
}
