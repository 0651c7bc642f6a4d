// Stand-in for Play services maps' GoogleMap (a map needs the Play services app and a renderer,
// which can't run here): keeps markers, padding, zoom limits and the camera, moves the camera at
// once and tells the listeners; it draws nothing. Members carry the names the app calls them by.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** a(): the move finished; b(): it was cancelled. */
    public interface CancelableCallback {
        void a();

        void b();
    }

    /** a(): the camera stopped moving. */
    public interface OnCameraIdleListener {
        void a();
    }

    final List<Marker> markers = new ArrayList<>();
    final int[] padding = new int[4];
    CameraPosition camera;
    private float minZoom = 2f;
    private float maxZoom = 21f;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(CameraPosition camera) {
        this.camera = camera != null ? camera : new CameraPosition(new LatLng(0, 0), minZoom);
    }

    /** Adds a marker. */
    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /** Padding: left, top, right, bottom. */
    public void a(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** Minimum zoom. */
    public void a(float zoom) {
        minZoom = zoom;
        clampZoom();
    }

    /** Maximum zoom. */
    public void b(float zoom) {
        maxZoom = zoom;
        clampZoom();
    }

    /** The camera. */
    public CameraPosition a() {
        return camera;
    }

    /** Moves the camera to the middle of the update's bounds, then tells the callback and the idle listener. */
    public void a(CameraUpdate update, CancelableCallback callback) {
        LatLng target = new LatLng((update.bounds.a.latitude + update.bounds.b.latitude) / 2,
                (update.bounds.a.longitude + update.bounds.b.longitude) / 2);
        camera = new CameraPosition(target, camera.b);
        clampZoom();
        if (callback != null) {
            callback.a();
        }
        if (cameraIdleListener != null) {
            cameraIdleListener.a();
        }
    }

    /** Moves the camera with no callback. */
    public void a(CameraUpdate update) {
        a(update, null);
    }

    /** The name the shop information screen calls a(MarkerOptions) by. */
    public Marker addMarker(MarkerOptions options) {
        return a(options);
    }

    /** The name the shop information screen calls c() by. */
    public UiSettings getUiSettings() {
        return c();
    }

    /** The name the shop information screen calls a(OnMarkerClickListener) by. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        a(listener);
    }

    /** Kept; nothing is drawn, so the map is never clicked. */
    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Removes every marker. */
    public void b() {
        markers.clear();
    }

    public UiSettings c() {
        return uiSettings;
    }

    public Projection d() {
        return new Projection(this);
    }

    public void a(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The map has nothing to load, so the callback is told at once. */
    public void a(OnMapLoadedCallback callback) {
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    public void a(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    private void clampZoom() {
        float zoom = Math.max(minZoom, Math.min(maxZoom, camera.b));
        if (zoom != camera.b) {
            camera = new CameraPosition(camera.a, zoom);
        }
    }
}
