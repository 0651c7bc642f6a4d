/*
 * Shows a bottom-sheet style dialog over a ShopListHomeFragment parent offering two ways to set a
 * location: asking the parent to acquire the device location, or opening FindLocationFragment to
 * search for an address. The dialog cannot be cancelled by the user, so it ends through these
 * paths. disableShopBrowse records that a path was taken. If the dialog is dismissed without one
 * and the parent has no manually found location, the hosting activity is finished.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;

public class LocationPermissionDialogFragment extends
		BaseDialogFragment<ShopListHomeFragment> implements View.OnClickListener {

	private static final int FE_REQUEST_FOR_FIND_LOCATION = 65001;

	private View enterAddressView;
	private View findMyLocationLayout;
	private boolean disableShopBrowse;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.fe_fragment_location_request, null);
		Bundle bundle = getArguments();
		// Arguments decide the layout, and with no arguments the locate button is shown. A saved
		// show-location-button value, if present, takes precedence.
		boolean vissibleState = bundle != null ? bundle
				.getBoolean("show-location-button") : true;
		if (savedInstanceState != null) {
			disableShopBrowse = savedInstanceState.getBoolean("disable-shop-browse");
			vissibleState = savedInstanceState
					.getBoolean("show-location-button", vissibleState);
		}
		// Button mode shows the title and the locate button and wires its layout. Otherwise only
		// the subtitle and the alternative address label show, and findMyLocationLayout stays
		// null.
		if (vissibleState) {
			((TextView) view.findViewById(R.id.fe_permission_dialog_title))
					.setText(getString(R.string.fe_label_location_dilaog));
			view.findViewById(R.id.fe_permission_dialog_subtitle).setVisibility(
					View.INVISIBLE);
			view.findViewById(R.id.fe_permission_dialog_title).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.fe_button_find_my_location).setVisibility(
					View.VISIBLE);
			findMyLocationLayout = view
					.findViewById(R.id.fe_find_my_location_layout);
			findMyLocationLayout.setOnClickListener(this);
		} else {
			view.findViewById(R.id.fe_permission_dialog_title).setVisibility(
					View.GONE);
			view.findViewById(R.id.fe_permission_dialog_subtitle).setVisibility(
					View.VISIBLE);
			((TextView) view.findViewById(R.id.fe_enter_address))
					.setText(getString(R.string.fe_button_use_address_2));
		}

		enterAddressView = view.findViewById(R.id.fe_enter_address);
		enterAddressView.setVisibility(View.VISIBLE);
		view.findViewById(R.id.fe_enter_address_layout).setOnClickListener(
				this);
		final Dialog dialog = new Dialog(getActivity(),
				R.style.fe_common_dialog_bottom_sheet);
		dialog.setContentView(view);
		// Neither the back key nor an outside touch closes it, so it closes through dismiss calls
		// such as those in onClick and onActivityResult.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		if (window != null) {
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			window.setGravity(Gravity.CENTER);

			// Removes the dim behind the dialog when it shows up.
			WindowManager.LayoutParams windowParams = window.getAttributes();
			windowParams.dimAmount = 0.0f;
			window.setAttributes(windowParams);
		}
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("disable-shop-browse", disableShopBrowse);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.fe_find_my_location_layout) {
			OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(),
					null, "button_press",
					"order_address_autolocate_btn");
			// The flag is set before dismiss so that onDismiss does not finish the activity while
			// the parent starts acquisition.
			getParentFragmentCasted().requestSystemForLocationPermission();
			disableShopBrowse = true;
			dismiss();
		} else {
			if (view.getId() == R.id.fe_enter_address_layout) {
				OrderingAnalyticsReporterService
						.sendAnalyticsEvent(
								getActivity(),
								null,
								"button_press",
								"order_loc_off_address_btn");
				// The dialog stays open while the search runs; the flag keeps a dismissal in that
				// time from finishing the activity.
				startActivityForResult(GenericActivity.createIntent(
						getActivity(), FindLocationFragment.class),
						FE_REQUEST_FOR_FIND_LOCATION);
				view.clearFocus();
				disableShopBrowse = true;
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Finishes the activity only when neither path is in effect and the parent's
		// locationManuallyFound is false. For example, a cancelled search resets the flag, so a
		// later dismissal ends the activity unless the parent found a location.
		enterAddressView = findMyLocationLayout = null;
		if (!disableShopBrowse
				&& !getParentFragmentCasted().locationManuallyFound) {
			Activity activity = getActivity();
			if(activity != null) {
				activity.finish();
			}
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FE_REQUEST_FOR_FIND_LOCATION) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// A successful result with no data leaves the dialog open and the flag still
					// true.
					getParentFragmentCasted().onSearchLocationObtained(data);
					dismiss();
				}
			} else {
				// A cancelled search or any other request code clears the flag, so a later
				// dismissal finishes the activity again.
				disableShopBrowse = false;
			}
		} else {
			disableShopBrowse = false;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores the button choice in the arguments so it survives recreation, then shows the dialog
	 * through the given fragment under the bottom-sheet tag.
	 */
	public static LocationPermissionDialogFragment showLocationPermissionDialogFragment(
			ShopListHomeFragment fragment, boolean visibleLocationButton) {
		LocationPermissionDialogFragment locationPermissionDialog = new LocationPermissionDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean("show-location-button", visibleLocationButton);
		locationPermissionDialog.setArguments(bundle);

		locationPermissionDialog.show(fragment, "bottom-sheet");

		return locationPermissionDialog;
	}
}
