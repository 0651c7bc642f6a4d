/*
 * Replaces live location lookup in the shop-list home with a fixed coordinate read from
 * ClientSettings. While the selected group has no selected address, it shows a subclass-supplied
 * address with no icons.
 */
package com.cyvivex.ordering.client.fragment;

import android.location.Location;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.client.spi.ClientSettings;

public abstract class HardcodedLocationShopListHomeFragment extends ShopListHomeFragment {

    @Override
    protected void displayCurrentAddress() {
        if (getSelectedGroup().getSelectedAddress() == null) {
            getCurrentLocationTitle().setText(getDisplayAddress());
            getCurrentLocationTitle().setCompoundDrawables(null, null, null, null);
        } else {
            super.displayCurrentAddress();
        }
    }

    @Override
    protected void startLocationAcquisition() {
        //hardcoded location
        final Location hardcodedLocation = new Location("com.cyvivex.atyourgate.LOCATION_PROVIDER");
        // The cast assumes the application settings are a ClientSettings; any other type throws
        // ClassCastException.
        ClientSettings settings = (ClientSettings) FansOrdering.getApplicationSettings();
        hardcodedLocation.setLatitude(settings.getDefaultLatitude());
        hardcodedLocation.setLongitude(settings.getDefaultLongitude());
        // Stored before the notification, so the current location is already set when
        // onLocationAcquired runs.
        setCurrentLocation(hardcodedLocation);
        onLocationAcquired(hardcodedLocation);
    }

    abstract protected String getDisplayAddress();
}
