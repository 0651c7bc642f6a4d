/*
 * Shows a list dialog of gender choices and hands the picked one back to the fragment that opened
 * it. showDialog looks for the fixed tag in that fragment's child fragment manager and opens a new
 * dialog only when none is found, so repeated calls don't stack dialogs. onCreateDialog lists the
 * display strings from Gender. onClick passes the matching Gender to the parent fragment if it
 * implements the listener.
 */
package com.cyvivex.ordering.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.model.Gender;

public class GenderDialogFragment extends BaseDialogFragment<BaseFragment> implements DialogInterface.OnClickListener {

    private static final String TAG = "gender-picker";

    public static <T extends BaseFragment & GenderDialogListener> void showDialog(T fragment) {
        if (fragment.getSupportChildFragmentManager().findFragmentByTag(TAG) == null) {
            GenderDialogFragment dialog = new GenderDialogFragment();
            dialog.show(fragment, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] displayStrings = Gender.getAllDisplayStrings(getActivity());
        builder.setItems(displayStrings, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Fragment fragment = getParentFragment();
        // The tapped position is used directly as an index into Gender.values(), so this relies on
        // the display strings being in the same order as the enum constants.
        if (fragment instanceof GenderDialogListener) {
            ((GenderDialogListener) fragment).onGenderSelected(Gender.values()[which]);
        }
    }

    public interface GenderDialogListener {
        public void onGenderSelected(Gender gender);
    }

}
