/*
 * Acquires the device location for a fragment once its Google API client is connected. It checks
 * the fine location permission, asking for it or showing a rationale when it is missing. It then
 * checks the location settings, offering the system's resolution dialog when they need changing.
 * Last, it uses the last known location or requests updates until a timeout. Results reach
 * subclasses only through onLocationAcquired and onLocationAcquisitionFailed. The acquired
 * location is kept in currentLocation and saved across recreation, so a restored fragment that
 * already has a location does not start again on connect.
 */
package com.cyvivex.ordering.client.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.cyvivex.core.fragment.BaseFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.lang.ref.WeakReference;

public abstract class LocationAwareFragment<T, U, V, W> extends
		OrderingDataSubmitterFragment<T, U, V, W> implements
		ResultCallback<LocationSettingsResult>, LocationListener {

	/**
	 * Request codes that route the permission answer to onRequestPermissionsResult and the
	 * settings dialog answer to onActivityResult.
	 */
	private final static int FE_REQUEST_FOR_LOCATION_ACQUISITION_PERMISSION = 5001;
	private final static int FE_ENABLE_LOCATION_ON_DEVICE = 5002;

	private Location currentLocation;
	/**
	 * Built once in onCreate and kept, because removeCallbacks only cancels the same Runnable
	 * instance that was posted.
	 */
	private Runnable locationTimeoutTask;
	/**
	 * Set while updates are requested and cleared on timeout; onResult reuses an existing wrapper
	 * and only creates one when this is null.
	 */
	private LocationListener locationUpdatesListener;

	protected abstract void onLocationAcquired(Location location);
	protected abstract void onLocationAcquisitionFailed();
	protected abstract void showRequestPermissionRationale();

	@Override
	protected void onGoogleClientConnected(GoogleApiClient googleApiClient) {
		super.onGoogleClientConnected(googleApiClient);
		// Skips acquisition when a restored location exists or when a subclass overrides
		// isAutoStartLocationAcquisition to return false.
		if (getActivity() != null && !hasLocation() && isAutoStartLocationAcquisition()) {
			startLocationAcquisition();
		}
	}

	@Override
	protected void onGoogleClientFailedToConnect() {
		Activity activity = getActivity();
		if(activity != null) {
			// Without a connected client no location can be obtained, so the hosting activity is
			// closed.
			activity.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			currentLocation = savedInstanceState.getParcelable("current-location");
		}
		locationTimeoutTask = () -> onLocationTimeout();
		connectToGoogleApi(LocationServices.API);
	}

	private void onLocationTimeout() {
		// Only acts when no location has arrived; if onLocationChanged delivered one before the
		// delay ran out, this does nothing.
		if (currentLocation == null) {
			setLoading(false);
			if (googleApiClient != null && googleApiClient.d()) {
				LocationServices.FusedLocationApi
						.removeLocationUpdates(googleApiClient, locationUpdatesListener);
			}
			locationUpdatesListener = null;
			onLocationAcquisitionFailed();
		}
	}

	@Override
	public void onStop() {
		// Cancels a pending timeout so it cannot fire after the fragment has stopped.
		getContentView().removeCallbacks(locationTimeoutTask);
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("current-location", currentLocation);
	}

	protected void runAfterGoogleAPIObtained(final Runnable runnable) {
		runAfterCondition(new BaseFragment.RunCondition() {

			@Override
			public boolean isMet() {
				// The action waits until googleApiClient is set; whether to keep waiting depends
				// on a content view existing.
				return googleApiClient != null;
			}

			@Override
			public boolean shouldWait() {
				return getContentView() != null;
			}
		}, runnable);
	}

	/**
	 * Lets a hosting activity supply its own permission answer; checkFineLocationPermission uses
	 * it in place of ActivityCompat whenever the activity implements it.
	 */
	public interface FineLocationPermissionChecker {

		int checkSelfFineLocationPermission();
	}

	protected void startLocationAcquisition() {
		runAfterGoogleAPIObtained(new Runnable() {

			@Override
			public void run() {
				// A granted permission goes straight to the settings check, and otherwise a
				// rationale or the system prompt follows. The catch handles
				// checkFineLocationPermission throwing when the fragment has no activity.
				try {
					if (checkFineLocationPermission() == PackageManager.PERMISSION_GRANTED) {
						scheduleRefresh();
					} else {
						onLocationPermissionNotGrantedYet();
					}
				} catch (IllegalStateException e) {
					Log.i(getClass().getSimpleName(), "Activity is being destroyed - do nothing");
				}
			}

		});
	}

	/**
	 * Unlike startLocationAcquisition, this asks the system directly with no rationale step and
	 * does not wait for the client.
	 */
	protected void requestSystemForLocationPermission() {
		try {
			if (checkFineLocationPermission() == PackageManager.PERMISSION_GRANTED) {
				scheduleRefresh();
			} else {
				requestLocationPermission();
			}
		} catch (IllegalStateException e) {
			Log.i(getClass().getSimpleName(), "Activity is being destroyed - do nothing");
		}
	}

	private int checkFineLocationPermission() throws IllegalStateException {
		FragmentActivity fragmentActivity = getActivity();
		if (fragmentActivity == null) {
			throw new IllegalStateException("Activity does not exist");
		} else if (fragmentActivity instanceof FineLocationPermissionChecker) {
			return ((FineLocationPermissionChecker) fragmentActivity)
					.checkSelfFineLocationPermission();
		} else {
			return ActivityCompat.checkSelfPermission(fragmentActivity,
					Manifest.permission.ACCESS_FINE_LOCATION);
		}
	}

	protected void requestLocationPermission() {
		requestPermissions(
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				FE_REQUEST_FOR_LOCATION_ACQUISITION_PERMISSION);
	}

	protected void onLocationPermissionNotGrantedYet() {
		// The subclass rationale is shown instead of the system prompt whenever the platform
		// reports that one should be shown.
		if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
			showRequestPermissionRationale();
		} else {
			requestLocationPermission();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {

		if (requestCode == FE_REQUEST_FOR_LOCATION_ACQUISITION_PERMISSION) {
			// The loop is bounded by both arrays, so an empty result does nothing. Only the fine
			// location entry is acted on.
			for (int i = 0; i < permissions.length && i < grantResults.length; ++i) {
				final String perm = permissions[i];
				if (Manifest.permission.ACCESS_FINE_LOCATION.equals(perm)) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						scheduleRefresh();
					} else {
						onLocationAcquisitionFailed();
					}
				}
			}
		}

		// The superclass still receives every result, including this request code.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void scheduleRefresh() {
		// Asks Play services whether the device settings satisfy the request from
		// createLocationRequest; the answer arrives asynchronously in onResult.
		LocationSettingsRequest req = new LocationSettingsRequest.Builder()
				.addLocationRequest(createLocationRequest()).build();
		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
				.checkLocationSettings(googleApiClient, req);
		result.setResultCallback(LocationAwareFragment.this);
	}

	@Override
	public void onResult(LocationSettingsResult result) {
		Status status = result.getStatus();
		if (status.isSuccess()) {
			// If either client check fails, neither callback runs and the loading state is left
			// unchanged.
			if (googleApiClient != null && googleApiClient.d()) {
				currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
				// Built here so the timeout below is computed from the same request object that is
				// passed to requestLocationUpdates.
				LocationRequest req = createLocationRequest();
				// A last known location is reported at once, with no updates requested.
				if (currentLocation != null) {
					onLocationAcquired(currentLocation);
				} else {
					setLoading(true);
					// Wrapped weakly so the registration does not keep this fragment reachable; kept
					// so the timeout removes this same listener.
					if (locationUpdatesListener == null) {
						locationUpdatesListener = new WeakReferenceLocationListener(this);
					}
					LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, req,
							locationUpdatesListener);
					// Gives up waiting for an update once the request's
					// expiration time has passed
					View view = getContentView();
					if(view!= null) {
						// The delay is c() minus the current elapsed realtime, and a zero or
						// negative delay runs the timeout as soon as possible. With no content
						// view, no timeout is posted.
						view.postDelayed(locationTimeoutTask, req.c() - SystemClock.elapsedRealtime());
					}
				}
			}
		} else if (status.hasResolution()) {
			// Offers the user the system dialog to change settings; the answer comes back to
			// onActivityResult with FE_ENABLE_LOCATION_ON_DEVICE.
			showEnableLocationDialog(status);
		} else {
			onLocationAcquisitionFailed();
		}
	}

	protected void showEnableLocationDialog(Status status) {
		if (getActivity() != null) {
			try {
				// Started from the fragment so that the result is delivered to this fragment's
				// onActivityResult.
				startIntentSenderForResult(status.getResolution().getIntentSender(),
						FE_ENABLE_LOCATION_ON_DEVICE, null, 0, 0, 0,
						null);
			} catch (IntentSender.SendIntentException e) {
				Log.e(getClass().getSimpleName(), "Location acquisition failed",
						e);
				onLocationAcquisitionFailed();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FE_ENABLE_LOCATION_ON_DEVICE) {
			if (resultCode == Activity.RESULT_OK) {
				// Accepted settings are checked again rather than assumed, which leads back to
				// onResult.
				scheduleRefresh();
			} else {
				onLocationAcquisitionFailed();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected LocationRequest createLocationRequest() {
		// Subclasses may override this; the same kind of request is used both for the settings
		// check and for the location updates.
		return new LocationRequest();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Reached through the weak wrapper; setLoading(false) undoes the setLoading(true) made in
		// onResult while waiting.
		currentLocation = location;
		onLocationAcquired(currentLocation);
		setLoading(false);
	}

	protected void setCurrentLocation(Location location) {
		this.currentLocation = location;
	}

	protected Location getCurrentLocation() {
		return this.currentLocation;
	}

	protected boolean hasLocation() {
		return this.currentLocation != null;
	}

	public boolean isAutoStartLocationAcquisition() {
		return true;
	}

	/**
	 * Forwards updates to the fragment through a weak reference; once the fragment is collected,
	 * incoming updates are dropped.
	 */
	private static class WeakReferenceLocationListener implements
			LocationListener {

		private final WeakReference<LocationListener> listenerRef;

		private WeakReferenceLocationListener(LocationListener target) {
			listenerRef = new WeakReference<LocationListener>(target);
		}

		@Override
		public void onLocationChanged(Location location) {
			LocationListener listener = listenerRef.get();
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}

	};
}
