/*
 * Shows an alert dialog asking for location access, with an enable button and a later button, and
 * reports the choice back to the hosting fragment. The type parameter requires that host to be
 * both a BaseFragment and a LocationPermissionListener. showRequestPermissionRationale creates and
 * shows the dialog under a fixed tag, and onClick dismisses it before calling the matching
 * listener method.
 */
package com.cyvivex.ordering.client.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.R;

/**
 * A dialog requesting location permission
 */
public class PermissionDialogFragment<T extends BaseFragment & PermissionDialogFragment.LocationPermissionListener> extends
    BaseDialogFragment<T> implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The title comes from the "label" argument; with no arguments bundle, as when the dialog
        // is created by showRequestPermissionRationale, it is an empty string.
        String title = args != null ? args.getString("label") : "";

        View view = getActivity().getLayoutInflater().inflate(
            R.layout.fe_dialog_permission_location, null, false);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(view).setTitle(title)
            .create();

        Button enableButton = view.findViewById(R.id.fe_enable_button);
        enableButton.setOnClickListener(this);

        TextView later = view.findViewById(R.id.fe_later_button);
        later.setOnClickListener(this);

        String appName = FansOrdering.getApplicationSettings().getAppName(getActivity());
        TextView descriptionLabel = view.findViewById(R.id.fe_permission_description);
        // The app name from the application settings is substituted into the description string
        // resource.
        descriptionLabel.setText(getResources().getString(R.string.fe_label_location_dilaog_description, appName));
        // Touches outside the dialog are ignored rather than dismissing it.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Override
    public void onClick(final View v) {
        dismiss();

        // Any other view id only dismisses the dialog without notifying the listener.
        if (v.getId() == R.id.fe_enable_button) {
            getParentFragmentCasted().onPermissionGranted();
        } else if (v.getId() == R.id.fe_later_button) {
            getParentFragmentCasted().onPermissionDenied();
        }
    }

    public static void showRequestPermissionRationale(BaseFragment fragment) {
        PermissionDialogFragment dialog = new PermissionDialogFragment();
        dialog.show(fragment, "location-permission-dialog");
    }

    public interface LocationPermissionListener {

        /**
         * LocationPermissionListener call back method
         */
        void onPermissionDenied();

        /**
         * LocationPermissionListener call back method
         */
        void onPermissionGranted();
    }
}
