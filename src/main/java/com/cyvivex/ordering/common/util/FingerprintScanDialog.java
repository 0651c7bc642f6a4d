/*
 * Dialog fragment that shows a fingerprint prompt and reports the result.
 * FingerprintAuthentication sets the crypto object, listener and texts. onCreateDialog inflates
 * the layout and builds a FingerprintUiHelper on the title, description and icon views; onResume
 * starts listening with the crypto object and onPause stops it. On success the helper calls
 * onAuthenticated, which decrypts stored email and password through SecureUserPreferences and
 * passes them to the listener. On a hard error it calls onAuthenticationError, which schedules
 * another attempt. The button dismisses the dialog and reports failure, or success without
 * credentials, depending on the authenticated flag.
 */
package com.cyvivex.ordering.common.util;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.SecureUserPreferences;
import com.cyvivex.ordering.common.model.UserPreferences;

import icepick.State;

public class FingerprintScanDialog extends BaseDialogFragment<BaseFragment>
        implements View.OnClickListener, FingerprintUiHelper.Callback {

    @State
    boolean authenticated;
    private String description;
    private String title;
    private String buttonText;
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintUiHelper uiHelper;
    private View dialogView;
    private AuthenticationResultListener resultListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        // Title and description come from fields that setters may have filled before the dialog
        // was created.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fe_layout_fingerprint_scan_dialog, null);
        final TextView description = (TextView) dialogView.findViewById(R.id.txt_fingerprint_description);
        description.setText(this.description);
        final TextView title = (TextView) dialogView.findViewById(R.id.txt_fingerprint_title);
        title.setText(this.title);

        // The helper captures the current title and description texts as its defaults, so the
        // fields must be applied before this line.
        uiHelper = new FingerprintUiHelper(getActivity().getSystemService(FingerprintManager.class),
                (ImageView) dialogView.findViewById(R.id.img_fingerprint_icon), title, description, this);

        final Button button = (Button) dialogView.findViewById(R.id.btn_fingerprint);
        // A null text keeps the layout's label; FingerprintAuthentication passes null for a button
        // id of -1.
        if (buttonText != null) {
            button.setText(buttonText);
        }
        button.setOnClickListener(this);

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(dialogView);
        // Together with setCancelable(false) in onCreateView, the button is the user's only way to
        // close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(MATCH_PARENT, WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening restarts on each resume with the crypto object set by
        // FingerprintAuthentication; the helper returns early if no fingerprints are enrolled.
        uiHelper.startListening(cryptoObject);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.stopListening();
    }

    public void setCryptoObject(final FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    @Override
    public void onAuthenticated(final FingerprintManager.CryptoObject cryptoObject) {
        // Set before the credentials are read, so a later button press reports success even if
        // reading them fails.
        this.authenticated = true;
        final Activity activity = getActivity();
        // A detached fragment has no activity, and then the listener is not called.
        if (activity != null) {
            // The cipher from the scan result is the decrypt cipher that getCipher initialised
            // with the stored IV.
            final UserPreferences userPreferences = new SecureUserPreferences(cryptoObject.getCipher());
            try {
                final String password = userPreferences.getPassword();
                final String userName = userPreferences.getEmail();
                // The dialog stays shown on success; only the failure branch dismisses it here.
                resultListener.onAuthenticationSuccess(userName, password);
            } catch (final OrderingException e) {
                dismiss();
                resultListener.onAuthenticationError();
            }
        }
    }

    @Override
    public void onAuthenticationError() {
        // listen again, after a pause due to the error, unless paused since (onResume listens)
        dialogView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
                    uiHelper.startListening(cryptoObject);
                }
            }
        }, 11000L);
    }

    @Override
    public void onClick(final View view) {
        // Dismissed before the listener runs, so the listener sees the dialog already closing.
        dismiss();
        if (!authenticated) {
            resultListener.onAuthenticationFailed();
        } else {
            // Null credentials mean a fingerprint matched earlier and the user then pressed the
            // button.
            resultListener.onAuthenticationSuccess(null, null);
        }
    }

    public void setDescription(final String description) {
        this.description = description;
        setViewText(R.id.txt_fingerprint_description, description);
    }

    public void setTitle(final String title) {
        this.title = title;
        setViewText(R.id.txt_fingerprint_title, title);
    }

    public void setButtonText(final String buttonText) {
        this.buttonText = buttonText;
        setViewText(R.id.btn_fingerprint, buttonText);
    }

    /**
     * Does nothing before the view exists or for a null value. A Button is a TextView, so the
     * button id works too.
     */
    private void setViewText(@IdRes final int id, @Nullable final String value) {
        if (dialogView != null) {
            final View view = dialogView.findViewById(id);
            if (view instanceof TextView && value != null) {
                ((TextView) view).setText(value);
            }
        }
    }

    public void setAuthenticationResultListener(final AuthenticationResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * A callback to inform a caller of the success/failure of the fingerprint authentication.
     */
    public interface AuthenticationResultListener {
        /**
         * Called when credentials cannot be read after a match.
         */
        void onAuthenticationError();
        /**
         * Called when the button closes the dialog without a match, or when cipher setup fails.
         */
        void onAuthenticationFailed();
        /**
         * Gets stored credentials after a scan, or nulls when the button closes the dialog after a
         * match.
         */
        void onAuthenticationSuccess(final String userName, final String password);
    }
}
