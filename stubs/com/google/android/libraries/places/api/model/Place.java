// Stand-in for the Places SDK's Place: a resolved place with its id, address parts and
// coordinates.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    public enum Field {
        ID, ADDRESS_COMPONENTS, LAT_LNG
    }

    private final String id;
    private final AddressComponents addressComponents;
    private final LatLng latLng;

    public Place(String id, AddressComponents addressComponents, LatLng latLng) {
        this.id = id;
        this.addressComponents = addressComponents;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
