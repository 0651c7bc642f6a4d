/*
 * Builds a month-and-year picker dialog whose year range depends on today's date and the selected
 * month. Arguments can supply the title, the preselected month and the preselected year. When OK
 * is pressed, the dialog reads both pickers and passes the year and the 1-based month to the
 * parent fragment, but only if that fragment implements DateListener. A month earlier than the
 * current month moves the whole year range forward by one, so a month that has already passed this
 * year can only be chosen for a later year.
 */
package com.cyvivex.core.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Shows the dialog through the fragment's own onCreateDialog and handles both buttons itself as
 * the click listener.
 */
public class DatePickerDialogFragment extends BaseDialogFragment<BaseFragment> implements DialogInterface.OnClickListener {
    public static final String TAG = "date-picker";

    public static final String MONTH_KEY = "month";
    public static final String YEAR_KEY = "year";
    public static final String LABEL_KEY = "label";

    /**
     * Implemented by the parent fragment to receive the choice; month is 1-based, so the first
     * month arrives as 1.
     */
    public interface DateListener {
        void onDateSet(int year, int month);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View monthYearPickerDialogView = inflater.inflate(R.layout.fe_dialog_month_year_picker, null, false);

        final Calendar calendar = Calendar.getInstance();
        int maximumYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 matches the picker's 1-based values; for
        // example the third month gives 2 and becomes 3.
        int maximumMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = maximumYear;
        int currentMonth = maximumMonth;
        String dialogTitle = "";

        Bundle args = getArguments();
        if(args != null) {
            dialogTitle = args.getString(LABEL_KEY);
            currentMonth = args.getInt(MONTH_KEY, currentMonth);
            currentYear = args.getInt(YEAR_KEY, currentYear);
            // A year argument earlier than the current year is raised to it, so the preset never
            // starts below the year picker's lowest value.
            if(currentYear < maximumYear) {
                currentYear = maximumYear;
            }
        }

        DateFormatSymbols dateFormatSymbols = DateFormatSymbols.getInstance();
        String[] shortMonths = dateFormatSymbols.getShortMonths();

        final NumberPicker monthPicker = (NumberPicker) monthYearPickerDialogView.findViewById(R.id.fe_month_picker);
        monthPicker.setMinValue(1);
        // There is one picker value per month of the calendar, starting at 1.
        monthPicker.setMaxValue(calendar.getMaximum(Calendar.MONTH) + 1);
        // Short month name at index 0 is shown for picker value 1, index 1 for value 2, and so on.
        monthPicker.setDisplayedValues(shortMonths);
        monthPicker.setValue(currentMonth);

        final NumberPicker yearPicker = (NumberPicker) monthYearPickerDialogView.findViewById(R.id.fe_year_picker);
        yearPicker.setMinValue(maximumYear);
        yearPicker.setMaxValue(maximumYear + 20);
        // A preselected month earlier than today's month has already passed this year, so years
        // shift by one; with current month 6 and preset 3 the range becomes current year + 1 to
        // current year + 21.
        if (currentMonth < maximumMonth) {
            yearPicker.setMinValue(maximumYear + 1);
            yearPicker.setMaxValue(maximumYear + 21);
        }
        // Set after the range is fixed, so the value is checked against the final minimum and
        // maximum.
        yearPicker.setValue(currentYear);

        // Final copies of today's month and year, captured by the listener below.
        final int currentCalendarMonth = calendar.get(Calendar.MONTH) + 1;
        final int finalCurrentYear = maximumYear;
        // Reapplies the same rule as the initial setup each time the month changes, so the year
        // range always follows the selected month.
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal < currentCalendarMonth) {
                    yearPicker.setMinValue(finalCurrentYear + 1);
                    yearPicker.setMaxValue(finalCurrentYear + 21);
                } else {
                    yearPicker.setMinValue(finalCurrentYear);
                    yearPicker.setMaxValue(finalCurrentYear + 20);
                }
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        return alertDialogBuilder
                .setView(monthYearPickerDialogView)
                .setTitle(dialogTitle)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Only the positive button acts; cancel reaches no case, and AlertDialog dismisses the
        // dialog in both cases.
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE:
                Fragment fragment = getParentFragment();
                // If the parent fragment does not implement DateListener, the selection is dropped
                // without notice.
                if(fragment instanceof DateListener) {
                    AlertDialog monthYearDialog = (AlertDialog) dialog;
                    // Pickers are looked up again on the dialog passed in, because the ones
                    // created in onCreateDialog are local variables there.
                    NumberPicker yearPicker = (NumberPicker) monthYearDialog.findViewById(R.id.fe_year_picker);
                    int year = yearPicker.getValue();
                    NumberPicker monthPicker = (NumberPicker) monthYearDialog.findViewById(R.id.fe_month_picker);
                    int month = monthPicker.getValue();
                    DateListener dateListener = (DateListener) fragment;
                    dateListener.onDateSet(year, month);
                }
        }
    }
}
