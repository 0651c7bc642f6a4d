/*
 * Builds a GoogleApiClient from the APIs a subclass supplies and ties its b() and c() calls to the
 * lifecycle of one Activity. The constructor registers this object for application-wide activity
 * callbacks. The start and stop handlers then act only for the owning activity, and
 * onActivityDestroyed runs the stop path and unregisters. Client connection events go to a single
 * GoogleApiClientListener, with suspension and failure both reported as onConnectionFailed.
 */
package com.cyvivex.ordering.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;

public abstract class GoogleApiClientHelper
        implements Application.ActivityLifecycleCallbacks,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Only this activity's events act on the client; any other activity is filtered out by an
     * identity comparison.
     */
    private Activity activity;
    private GoogleApiClientListener listener;
    protected GoogleApiClient googleApiClient;

    public GoogleApiClientHelper(Activity activity) {
        this.activity = activity;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
        // Called from the constructor, so it runs before any subclass constructor body, and
        // subclass fields set there are still unset.
        Map<Api, Api.ApiOptions.HasOptions> apiList = getMapOfApis(activity);
        for (Map.Entry<Api, Api.ApiOptions.HasOptions> entry : apiList.entrySet()) {
            builder.addApi(entry.getKey(), entry.getValue());
        }
        googleApiClient = builder.build();
        // Registration is application-wide, so every activity's events arrive here; it is undone
        // only in onActivityDestroyed.
        this.activity.getApplication().registerActivityLifecycleCallbacks(this);
        connectIfDisconnected(activity);
    }

    /**
     * Calls b() unconditionally, without the d() and e() checks that connectIfDisconnected makes.
     */
    public void listen(GoogleApiClientListener listener) {
        this.listener = listener;
        googleApiClient.b();
    }

    public void setListener(GoogleApiClientListener listener) {
        this.listener = listener;
    }

    private void connectIfDisconnected(Activity activity) {
        if (activity == this.activity && googleApiClient != null && !googleApiClient.d() && !googleApiClient.e()) {
            googleApiClient.b();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        connectIfDisconnected(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == this.activity && googleApiClient != null && googleApiClient.d()) {
            googleApiClient.c();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == this.activity) {
            // Runs the stop check first, then unregisters so no further lifecycle events reach
            // this helper.
            onActivityStopped(activity);
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Assumes listen or setListener was called before the client reports back.
        listener.onConnected(googleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Suspension and failure reach the listener the same way, and the cause code is dropped.
        listener.onConnectionFailed();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        listener.onConnectionFailed();
    }

    protected abstract Map<Api, Api.ApiOptions.HasOptions> getMapOfApis(Activity activity);

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    public interface GoogleApiClientListener {
        void onConnected(GoogleApiClient googleApiClient);

        void onConnectionFailed();
    }
}
