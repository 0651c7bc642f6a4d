/*
 * Shows the platform's full date picker as a child dialog of a fragment that also implements
 * DatePickerDialog.OnDateSetListener. showDialog stores the starting year, month and day in the
 * arguments and skips showing if a dialog with the same tag is already attached. onCreateDialog
 * rebuilds the picker from those arguments and sends the chosen date to the parent fragment, or to
 * a listener that ignores it.
 */
package com.cyvivex.core.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvivex.core.R;

public class FullDatePickerDialogFragment extends BaseDialogFragment<BaseFragment> {

    public static <T extends BaseFragment & DatePickerDialog.OnDateSetListener> void showDialog(final T fragment, int year, int month, int day) {
        FragmentManager fragmentManager = fragment.getSupportChildFragmentManager();
        // The tag lookup stops repeated calls from stacking a second picker on top of the first.
        Fragment prev = fragmentManager.findFragmentByTag("birth_date-picker");
        if (prev == null) {
            FullDatePickerDialogFragment dialogFragment = new FullDatePickerDialogFragment();
            Bundle args = new Bundle();
            args.putInt("year", year);
            args.putInt("month", month);
            args.putInt("day", day);
            dialogFragment.setArguments(args);
            dialogFragment.show(fragment, "birth_date-picker");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int year = args.getInt("year");
        // Month is passed straight to DatePickerDialog, which counts months from 0.
        int month = args.getInt("month");
        int day = args.getInt("day");
        DatePickerDialog.OnDateSetListener listener;
        // The listener is taken from the parent fragment each time the dialog is created, because
        // a listener object cannot be stored in the argument bundle.
        if (getParentFragment() instanceof DatePickerDialog.OnDateSetListener) {
            listener = (DatePickerDialog.OnDateSetListener) getParentFragment();
        } else {
            listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Do nothing
                }
            };
        }
        return new DatePickerDialog(getActivity(), R.style.fe_alert_dialog_light, listener, year, month, day);
    }
}
