/*
 * Shows a dialog anchored at the bottom of the screen that offers to resend a code to a phone
 * number, to change the number, or to cancel. openBottomSheet puts the PhoneNumber into the
 * fragment's arguments and shows the dialog for a BaseFragment, and onCreateDialog reads it back
 * to fill the resend label. Each choice is forwarded to the parent fragment, but only if that
 * fragment implements CodeValidateBottomSheetListener; otherwise a click does nothing.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.common.model.PhoneNumber;

public class CodeValidateBottomSheetFragment extends BaseDialogFragment<BaseFragment> implements View.OnClickListener {

    /**
     * Arguments key for the Parcelable PhoneNumber; TAG names the dialog when it is shown.
     */
    public static final String PARAM_PHONE_NUMBER = "phone-number";
    public static final String TAG = "bottom-sheet";
    private PhoneNumber phoneNumber;

    protected TextView resendCodePhoneNumberTextView;
    protected TextView changePhoneNumberTextView;
    protected TextView cancelTextView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater factory = getActivity().getLayoutInflater();
        View layout = factory.inflate(R.layout.fe_layout_bottom_sheet, null);

        resendCodePhoneNumberTextView = (TextView) layout.findViewById(R.id.fe_resend_code_to_phone_number);
        changePhoneNumberTextView = (TextView) layout.findViewById(R.id.fe_change_phone_number);
        cancelTextView = (TextView) layout.findViewById(R.id.fe_cancel_option);

        // With no arguments or no stored number, phoneNumber stays null and the resend label is
        // filled with an empty country code and number.
        Bundle args = getArguments();
        if(args != null) {
            phoneNumber = args.getParcelable(PARAM_PHONE_NUMBER);
        }

        String countryCodeReadable = phoneNumber != null ? phoneNumber.getCountryCodeReadable() : "";
        String phoneNumberNumber = phoneNumber != null ? phoneNumber.getNumber() : "";
        resendCodePhoneNumberTextView.setText(getResources().getString(R.string.fe_button_resend_to_same_number, countryCodeReadable, phoneNumberNumber));
        resendCodePhoneNumberTextView.setOnClickListener(this);
        changePhoneNumberTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        Dialog dialog = new Dialog(getActivity(), R.style.fe_common_dialog_bottom_sheet);
        dialog.setContentView(layout);
        // Cancelable, so a back press dismisses the dialog without calling any listener method.
        dialog.setCancelable(true);

        Window window = dialog.getWindow();

        // The window spans the full width, takes its content's height, and sits against the bottom
        // edge; getWindow can return null, hence the check.
        if(window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }

        resendCodePhoneNumberTextView.setOnClickListener(this);
        changePhoneNumberTextView.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is looked up at click time, so it is whichever parent fragment hosts the
        // dialog at that moment.
        Fragment fragment = getParentFragment();
        if (id == R.id.fe_resend_code_to_phone_number) {
            if (fragment instanceof CodeValidateBottomSheetListener) {
                ((CodeValidateBottomSheetListener) fragment).onResendCode();
            }

        } else if (id == R.id.fe_change_phone_number) {
            if (fragment instanceof CodeValidateBottomSheetListener) {
                ((CodeValidateBottomSheetListener) fragment).onChangePhoneNumber();
            }

        }else if (id == R.id.fe_cancel_option) {
            if (fragment instanceof CodeValidateBottomSheetListener) {
                ((CodeValidateBottomSheetListener) fragment).onCancel();
            }

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Drops these view references once the dialog is dismissed.
        resendCodePhoneNumberTextView = null;
        changePhoneNumberTextView = null;
        super.onDismiss(dialog);
    }

    /**
     * Callbacks a parent fragment implements to receive the three choices.
     */
    public interface CodeValidateBottomSheetListener {
        void onResendCode();
        void onChangePhoneNumber();
        void onCancel();

    }

    /**
     * Creates the dialog, stores the number in its arguments so onCreateDialog can read it back on
     * recreation, and shows it under TAG; the returned instance can later be used to dismiss it.
     */
    public static CodeValidateBottomSheetFragment openBottomSheet(PhoneNumber phoneNumber, BaseFragment baseFragment) {
        CodeValidateBottomSheetFragment bottomSheetFragment = new CodeValidateBottomSheetFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(PARAM_PHONE_NUMBER, phoneNumber);
        bottomSheetFragment.setArguments(arguments);
        bottomSheetFragment.show(baseFragment, TAG);
        return bottomSheetFragment;
    }
}
