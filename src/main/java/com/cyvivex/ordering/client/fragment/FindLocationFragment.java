/*
 * Lets the user choose a location and hands it back to the host activity as a result. An address
 * can come from the autocomplete field, the attached saved-address list, or a recent address
 * fetched in the background through the Orderer. It can also come from the device location:
 * tapping the icon starts acquisition, and the acquired Location is reverse geocoded through
 * submitData. Every path ends in returnAddress, which records whether the user picked the address
 * by hand. The recent card's Save button opens an address editor, and a successful result from it
 * hides the card and reloads the saved list.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.model.DeliveryAddress;
import com.cyvivex.ordering.client.model.DeliveryAddressConfiguration;
import com.cyvivex.ordering.client.spi.ClientOrderingException;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.client.view.PermissionDialogFragment;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.ordering.common.view.AddressAutoCompleteEditText;

import java.io.IOException;

/**
 * Fragment for finding a location.
 */
public class FindLocationFragment extends LocationAwareFragment<Void, CityAddress, Location, CityAddress>
        implements View.OnClickListener, PermissionDialogFragment.LocationPermissionListener {

    /**
     * Optional argument holding a model Location, which is passed to the autocomplete field
     * through setNearByLocation.
     */
    public static final String PARAM_GPS_LOCATION = "com.cyvivex.ordering.client.gps-location";

    public static final String RESULT_ADDRESS = "address";

    /**
     * Result extra: true when the address came from autocomplete, the saved list or the recent
     * card; false when it came from reverse geocoding the device location.
     */
    public static final String RESULT_MANUALLY_FOUND = "manually-found";

    private AddressAutoCompleteEditText addressEditText;

    private ImageView locationIcon;

    /**
     * Hidden on creation; showRecentAddress makes it visible only for a fetched address that
     * qualifies.
     */
    private View recentlyUsedFrame;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.fe_fragment_find_location, container, false);
        addressEditText = (AddressAutoCompleteEditText)rootView.findViewById(R.id.fe_find_location_edit_text);
        locationIcon = (ImageView)rootView.findViewById(R.id.fe_find_location_icon);
        recentlyUsedFrame = rootView.findViewById(R.id.fe_recently_used_frame);
        recentlyUsedFrame.setVisibility(View.GONE);
        locationIcon.setOnClickListener(this);
        // Posted so the code runs after layout, when the widths are measured. For example, a 48 px
        // icon and a 300 px field give an offset of -48 and a drop-down width of 348.
        addressEditText.post(new Runnable() {
            @Override
            public void run() {
                int iconWidth = locationIcon.getWidth();
                // shift the drop down left by the icon width and widen it to match
                addressEditText.setDropDownHorizontalOffset(iconWidth * -1);
                addressEditText.setDropDownWidth(addressEditText.getWidth() + iconWidth);
            }
        });
        addressEditText.setAddressSelectedListener(new AddressAutoCompleteEditText.AddressSelectedListener() {
            @Override
            public void onAddressSelected(CityAddress address) {
                returnAddress(address, true);
            }
        });
        Bundle inputParams = getArguments();
        if ((inputParams != null) && inputParams.containsKey(PARAM_GPS_LOCATION)) {
            addressEditText.setNearByLocation((com.cyvivex.ordering.common.model.Location)inputParams.get(PARAM_GPS_LOCATION));
        }
        Bundle args = new Bundle();
        args.putBoolean("com.cyvivex.ordering.DISPLAY_ITEMS_IN_SINGLE_CARD", true);
        // Picking a saved address returns it as manually found, the same as an autocomplete pick.
        AddressListFragment.attach(this, R.id.fe_saved_address_frame, args,
            new AddressListFragment.AddressSelectionListener() {
                @Override
                public void onAddressesObtained(int numberOfAddresses) {
                    // nothing to do
                }

                @Override
                public void onAddressSelected(DeliveryAddress deliveryAddress) {
                    returnAddress(deliveryAddress, true);
                }
            });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Analytics are sent before acquisition starts, so the tap is recorded even if acquisition
        // later fails.
        if (v.getId() == locationIcon.getId()) {
            OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press",
                "order_address_autolocate_btn");
            startLocationAcquisition();
        }
    }

    @Override
    public void onDestroyView() {
        addressEditText = null;
        locationIcon = null;
        recentlyUsedFrame = null;
        super.onDestroyView();
    }

    /**
     * Called back by the rationale dialog that showRequestPermissionRationale opens; a grant moves
     * on to the permission request.
     */
    @Override
    public void onPermissionGranted() {
        requestLocationPermission();
    }

    @Override
    public void onPermissionDenied() {
        showLocationErrorMessage();
    }

    /**
     * Null is enough because doApiCall ignores its params.
     */
    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    /**
     * Background fetch of the stored address; its result arrives in processAPIResult.
     */
    @Override
    public CityAddress doApiCall(Orderer orderer, Void[] params, AsyncTask task, int itemId)
            throws OrderingException {
        return orderer.fetchSavedAddress();
    }

    /**
     * The click listener is attached even when showRecentAddress leaves the frame hidden; a hidden
     * frame cannot be tapped.
     */
    @Override
    public void processAPIResult(final CityAddress address, int itemId) {
        showRecentAddress(address);
        recentlyUsedFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnAddress(address, true);
            }
        });
    }

    private void showRecentAddress(final CityAddress cityAddress) {
        // An address with a non-null id is never shown here. The card's Save button opens the
        // address editor in NEW_ADDRESS mode with this address.
        if ((cityAddress != null) && (cityAddress.getId() == null)) {
            recentlyUsedFrame.setVisibility(View.VISIBLE);
            TextView addressType = (TextView)recentlyUsedFrame.findViewById(R.id.address_type);
            TextView addressLine1 = (TextView)recentlyUsedFrame.findViewById(R.id.address_line_1);
            TextView addressLine2 = (TextView)recentlyUsedFrame.findViewById(R.id.address_line_2);
            TextView actionButton = (TextView)recentlyUsedFrame.findViewById(R.id.fe_action_button_for_card);
            // Only indices 0 and 1 of the formatted lines are used, so at least two entries are
            // needed.
            String[] addressLines = cityAddress.formatTwoLineAddress(getActivity());
            addressType.setText(R.string.fe_label_recent_address);
            addressLine1.setText(addressLines[0]);
            addressLine2.setText(addressLines[1]);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.fe_label_save);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyboard(getActivity());
                    Bundle args = new Bundle();
                    args.putSerializable("com.cyvivex.ordering.client.DELIVERY_ADDRESS_TYPE_CONFIGURATION", DeliveryAddressConfiguration.NEW_ADDRESS);
                    args.putParcelable("com.cyvivex.ordering.PARAM_ADDRESS", cityAddress);
                    Intent intent = ImplicitIntentLauncher.createImplicitIntent(getActivity(), new CityAddress().getChangeAddressIntentAction(), args);
                    // Request code 45001 is matched again in onActivityResult.
                    startActivityForResult(intent, 45001);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a successful save, the code waits for the API result, hides the recent card, removes
        // the stored confirmed-address preference and reloads the saved list if it is attached. A
        // cancelled result for 45001 is ignored; other request codes go to super.
        if (requestCode == 45001) {
            if (resultCode == Activity.RESULT_OK) {
                runAfterAPIObtained(new Runnable() {
                    @Override
                    public void run() {
                        recentlyUsedFrame.setVisibility(View.GONE);
                        SharedPreferences sharedPreferences = BaseApplication.getSharedPreferences();
                        sharedPreferences.edit().remove("user-confirmed-delivery-address").apply();
                        AddressListFragment addressListFragment = (AddressListFragment)getFragmentManager().findFragmentById(R.id.fe_saved_address_frame);
                        if (addressListFragment != null) {
                            addressListFragment.reload();
                        }
                    }
                });
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With false, location is only requested through the icon or the Try again button.
     */
    @Override
    public boolean isAutoStartLocationAcquisition() {
        return false;
    }

    @Override
    protected void showRequestPermissionRationale() {
        PermissionDialogFragment.showRequestPermissionRationale(this);
    }

    @Override
    protected void onLocationAcquisitionFailed() {
        showLocationErrorMessage();
    }

    /**
     * The message is deferred until the fragment is resumed, so a failure reported while it is not
     * resumed still appears; Try again restarts acquisition.
     */
    private void showLocationErrorMessage() {
        runAfterResumed(new Runnable() {
            @Override
            public void run() {
                showMessage(getString(R.string.fe_label_cannot_retrieve_location),
                    getString(R.string.fe_button_try_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startLocationAcquisition();
                        }
                    });
            }
        });
    }

    @Override
    protected void onLocationAcquired(Location location) {
        // The single location becomes the submit array; the result flows from doSubmitData to
        // processSubmissionResult or handleSubmissionException.
        submitData(new Location[]{location});
    }

    @Override
    protected CityAddress doSubmitData(Orderer orderer, Location[] params, int itemId) throws OrderingException {
        // A null or empty array yields null, which processSubmissionResult passes to returnAddress
        // as a null address. An IOException from reverse geocoding is rethrown as
        // ClientOrderingException.
        if ((params != null) && (params.length > 0)) {
            try {
                return new Util().reverseGeoCodeLocation(getActivity(),
                    new com.cyvivex.ordering.common.model.Location(params[0]));
            } catch (IOException exception) {
                throw new ClientOrderingException(exception);
            }
        }
        return null;
    }

    @Override
    protected void processSubmissionResult(CityAddress address, int itemId) {
        // Addresses from the device location are marked as not manually found.
        returnAddress(address, false);
    }

    @Override
    protected void handleSubmissionException(OrderingException exception, int itemId) {
        // Unlike showLocationErrorMessage, no retry is offered; the button's listener is empty.
        showMessage(getString(R.string.fe_label_cannot_retrieve_location),
            getString(R.string.fe_button_ok),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing to do
                }
            });
    }

    private void returnAddress(CityAddress address, boolean manuallyFound) {
        Intent data = new Intent();
        // The cast selects the Parcelable overload of putExtra; saved DeliveryAddress picks take
        // this same path as CityAddress values.
        data.putExtra(RESULT_ADDRESS, (Parcelable) address);
        data.putExtra(RESULT_MANUALLY_FOUND, manuallyFound);
        finishActivityWithOkResult(getActivity(), data);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_label_search_location_title);
    }
}
