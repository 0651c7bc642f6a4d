// Stand-in for Play services' fused location (Play services and a device can't run here): a
// location source that answers with the location a test gives through setLocation, or that the
// system property "golo.location" ("latitude,longitude") sets. Without one, the settings check
// fails without a resolution and no location is delivered, as on a device with location off.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final SettingsApi SettingsApi = new SettingsApi();

    private static Location location;

    private LocationServices() {
    }

    /**
     * The location the source answers with from now on; null makes it unavailable. Listeners
     * already registered receive it.
     */
    public static void setLocation(Location newLocation) {
        synchronized (LocationServices.class) {
            location = newLocation;
        }
        if (newLocation != null) {
            FusedLocationApi.deliver(newLocation);
        }
    }

    static Location currentLocation() {
        synchronized (LocationServices.class) {
            if (location == null) {
                String setting = System.getProperty("golo.location");
                if (setting != null && setting.contains(",")) {
                    String[] parts = setting.split(",");
                    Location fromSetting = new Location("fused");
                    fromSetting.setLatitude(Double.parseDouble(parts[0].trim()));
                    fromSetting.setLongitude(Double.parseDouble(parts[1].trim()));
                    return fromSetting;
                }
            }
            return location;
        }
    }

    public static final class FusedLocationProviderApi {
        private final Map<LocationListener, LocationRequest> listeners = new LinkedHashMap<>();

        FusedLocationProviderApi() {
        }

        public Location getLastLocation(GoogleApiClient client) {
            return currentLocation();
        }

        /**
         * Registers the listener; when a location is known it is delivered on the main thread.
         */
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                LocationListener listener) {
            synchronized (listeners) {
                listeners.put(listener, request);
            }
            Location known = currentLocation();
            if (known != null) {
                deliver(known);
            }
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }

        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }

        void deliver(final Location delivered) {
            new Handler(Looper.getMainLooper()).post(() -> {
                List<LocationListener> targets;
                synchronized (listeners) {
                    targets = new ArrayList<>(listeners.keySet());
                }
                for (LocationListener listener : targets) {
                    LocationRequest request;
                    synchronized (listeners) {
                        request = listeners.get(listener);
                        // A request for a single update ends with it.
                        if (request != null && request.getNumUpdates() <= 1) {
                            listeners.remove(listener);
                        }
                    }
                    if (request != null) {
                        listener.onLocationChanged(new Location(delivered));
                    }
                }
            });
        }
    }

    public static final class SettingsApi {
        SettingsApi() {
        }

        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest request) {
            // 8502 is Play services' "settings change unavailable": nothing the user can turn on here.
            Status status = currentLocation() != null ? Status.RESULT_SUCCESS : new Status(8502);
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    }
}
