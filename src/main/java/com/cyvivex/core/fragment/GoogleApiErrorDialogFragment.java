package com.cyvivex.core.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.cyvivex.core.R;

/**
 * Tells the user that Google Play services failed, with the message given in "fallback-message".
 */
public class GoogleApiErrorDialogFragment extends BaseDialogFragment<BaseFragment> {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString("fallback-message"))
                .setPositiveButton(R.string.fe_button_ok, null)
                .create();
    }
}
