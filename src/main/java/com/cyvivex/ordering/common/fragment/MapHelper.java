/*
 * Places Google Maps markers for a list of selectable objects inside a host fragment and keeps the
 * camera framed on them. The constructor, either at once or after the fragment is added, finds or
 * creates a SupportMapFragment in the given container. onMapReady then stores the GoogleMap,
 * applies UI and zoom settings, and plots any list that plot received earlier. plot wraps each
 * object in a MapMarker that listens for selection changes and rebuilds its icon, and
 * showMarkersOnMap animates the camera to the selected markers, or to all of them when none is
 * selected. Marker clicks, map load and camera idle are reported to the host fragment or its
 * parent through FansMapListener and FansMapLoadedListener.
 */
package com.cyvivex.ordering.common.fragment;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.model.Padding;
import com.cyvivex.ordering.common.model.Selectable;
import com.cyvivex.ordering.common.model.SelectionChangedListener;
import com.cyvivex.ordering.common.util.Util;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A helper class that abstracts away some of the mechanics of adding a google map to a page and also some other
 * convenience methods such as plotting points on the map. To use:
 * <p/>
 * 1. add a FrameLayout in the layout of your fragment:
 * FrameLayout container = view.findViewById(R.id.container);
 * 2. outside of onViewCreated, create this helper (normally as a field):
 * MapHelper mapHelper = new MapHelper(this, R.id.container, false/true); (use true for enabling panning gesture, false otherwise)
 * 3. call plot with the objects you want to put on the map. All objects that need to be on the map must implement
 * {@link MapObject}.
 */
public class MapHelper implements GoogleMap.OnMapLoadedCallback, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    private static final String logTag = MapHelper.class.getSimpleName();

    /**
     * Pairs one MapObject with its map Marker and, as a selection listener of that object,
     * rebuilds the marker whenever the object's selection flag changes.
     */
    private class MapMarker implements SelectionChangedListener {

        private Marker marker;
        private MapObject mapObject;
        /**
         * Selection state last applied to the marker; refreshMarker compares against it to skip
         * rebuilds that would change nothing.
         */
        protected boolean selected;

        /**
         * The first refreshMarker(false) runs while marker is null, so it passes the guard and
         * creates the marker when the object has a location. The second call uses the real
         * selection: an unselected object stops at the guard, and a selected one gets its icon
         * built again with selected set to true.
         */
        MapMarker(MapObject mapObject) {
            this.mapObject = mapObject;
            refreshMarker(false);
            if (mapObject != null) {
                this.mapObject.addSelectionChangedListener(this);
                refreshMarker(mapObject.isSelected());
            }
        }

        /**
         * Returns early only when the state is unchanged and a marker already exists. Icon and
         * z-index are read from the object on every rebuild, so an object whose drawable or
         * z-index depends on its selection shows the current one. With a null location no marker
         * is added, and later calls rebuild the icon without placing it.
         */
        void refreshMarker(boolean selected) {
            if (this.selected == selected && this.marker != null) {
                return;
            }

            this.selected = selected;

            BitmapDescriptor bitmapDescriptor = createMarkerIcon(mapObject.getMarkerDrawable(), mapObject.getDisplayText(), fragment.getActivity());

            if (this.marker == null && mapObject.getLocation() != null) {
                this.marker = addMarker(googleMap, bitmapDescriptor);
            }
            if (this.marker != null) {
                this.marker.a(bitmapDescriptor);
                this.marker.a(mapObject.getZIndex());
            }
        }

        private BitmapDescriptor createMarkerIcon(int drawable, String displayName, Context context) {
            return BitmapDescriptorFactory.a(Util.generateMarkerBitmap(context, drawable, displayName));
        }

        /**
         * Uses the object's latitude and longitude and the given icon; the value pair starts with
         * 0.5 and ends with 0.5 for centred markers or 1.0 otherwise. Needs a non-null location,
         * which refreshMarker checks before calling.
         */
        private Marker addMarker(GoogleMap map, BitmapDescriptor icon) {
            MarkerOptions markerOptions = new MarkerOptions();
            return map.a(markerOptions
                    .a(0.5f, mapObject.isMarkerCentered() ? 0.5f : 1.0f)
                    .a(new LatLng(mapObject.getLocation().getLatitude(), mapObject.getLocation().getLongitude()))
                    .a(icon));
        }

        /**
         * Called by the object when its selection changes; refreshMarker ignores the call when the
         * flag is the same as before.
         */
        @Override
        public void onSelectionChanged(Selectable sel) {
            refreshMarker(sel.isSelected());
        }
    }

    /**
     * Read in onMapReady through isPanningEnabled and passed to the map's UI settings.
     */
    private final boolean panningEnabled;
    private LatLng initialCenter;
    /**
     * Last list given to plot, kept even while the map is not ready so onMapReady can plot it;
     * removeAll and onMarkerClick read it too.
     */
    private List<? extends MapObject> mapObjects;
    /**
     * Keyed by the objects themselves, so lookups rely on each MapObject's equals and hashCode.
     */
    private Map<MapObject, MapMarker> markers;
    /**
     * Starts at zero on every side; setPaddingAndShowMarkersOnMap replaces it and animateToBounds
     * uses its bottom value.
     */
    private Padding padding;
    private BaseFragment fragment;
    private int containerId;

    /**
     * Null until onMapReady; the public methods check it or reach the map only after that point.
     */
    private GoogleMap googleMap;

    /* Default Constructor */
    public MapHelper(BaseFragment fragment, int containerId) {
        this(fragment, containerId, false);
    }

    /* Extended Constructors */
    public MapHelper(BaseFragment fragment, int containerId, boolean panningEnabled) {
        this(fragment, containerId, panningEnabled, new LatLng(0, 0));
    }

    /**
     * If the fragment is already added the map fragment is set up at once; otherwise a
     * FragmentAddedListener runs initMapFragment with the fragment it receives. initialCenter
     * matters only when a new map fragment is created.
     */
    public MapHelper(BaseFragment fragment, int containerId, boolean panningEnabled, LatLng initialCenter) {
        this.fragment = fragment;
        this.containerId = containerId;
        this.panningEnabled = panningEnabled;
        this.initialCenter = initialCenter;
        padding = new Padding(0, 0, 0, 0);
        if (fragment.isAdded()) {
            initMapFragment(fragment);
        } else {
            fragment.setFragmentAddedListener(new BaseFragment.FragmentAddedListener() {
                @Override
                public void fragmentAdded(BaseFragment frag) {
                    initMapFragment(frag);
                }
            });
        }
    }

    /**
     * Takes two longitudes and one latitude from the visible region's bounds and measures, with
     * Location.distanceTo, the distance in metres between the two points on that latitude. Returns
     * 0 before onMapReady has stored the map.
     */
    public float getMapWidthInMetres() {
        if (googleMap != null) {
            LatLngBounds latLngBounds = googleMap.d().a().e;
            double longLeft = latLngBounds.a.b;
            double longRight = latLngBounds.b.b;
            double lat = latLngBounds.a.a;
            Location left = new Location("left");
            left.setLatitude(lat);
            left.setLongitude(longLeft);
            Location right = new Location("right");
            right.setLatitude(lat);
            right.setLongitude(longRight);
            return left.distanceTo(right);
        }
        return 0;
    }

    /**
     * Notifies the parent of the host fragment, not the host itself, and only when that parent
     * implements FansMapLoadedListener.
     */
    @Override
    public void onMapLoaded() {
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment instanceof FansMapLoadedListener) {
            FansMapLoadedListener fansMapLoadedListener = (FansMapLoadedListener) parentFragment;
            fansMapLoadedListener.onMapLoadedCallback();
        }
    }

    public interface FansMapLoadedListener {
        void onMapLoadedCallback();
    }

    /**
     * Does nothing until plot has stored a list. Each object is removed from that list, which must
     * allow removal since List.remove may throw UnsupportedOperationException, and its MapMarker,
     * if any, is dropped from the table and detached from the object's listeners. The camera is
     * then reframed on what remains.
     */
    public void removeAll(List<? extends MapObject> mapObjs) {
        if (this.mapObjects == null) {
            return;
        }
        for (MapObject mapObj : mapObjs) {
            this.mapObjects.remove(mapObj);
            if (this.markers != null) {
                MapMarker mapMarker = this.markers.remove(mapObj);
                if (mapMarker != null) {
                    if (mapMarker.mapObject != null) {
                        mapMarker.mapObject.removeSelectionChangedListener(mapMarker);
                    }
                    if (mapMarker.marker != null) {
                        mapMarker.marker.a();
                    }
                }
            }
        }
        showMarkersOnMap();
    }

    /**
     * Plot mapObjects on a map. If the map is not ready yet, the objects are kept and plotted in onMapReady.
     * @param mapObjects are the map objects to plot on the google map.
     */
    public void plot(List<? extends MapObject> mapObjects) {
        // Stored before the checks so that a call made before onMapReady is replayed there.
        this.mapObjects = mapObjects;

        // If googleMap is not ready or if there are no map objects or if the fragment has been destroyed. Ignore.
        if (googleMap == null || mapObjects == null || mapObjects.isEmpty() || fragment.getActivity() == null) {
            // An empty list returns here, before clear, so markers from an earlier plot stay in
            // place.
            return;
        }

        if (markers == null) {
            markers = new HashMap<>();
        }

        // clear empties markers, so each object below gets a new MapMarker; an object listed twice
        // (by equals) reuses the one made for its first occurrence.
        clear();

        for (int i = 0; i < mapObjects.size(); i++) {
            MapObject mapObject = mapObjects.get(i);
            MapMarker mapMarker = markers.get(mapObject);
            if (mapMarker == null) {
                mapMarker = new MapMarker(mapObject);
                markers.put(mapObject, mapMarker);
            }
        }
        // Passes the current padding to the map in left, top, right, bottom order before the
        // camera moves.
        googleMap.a(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());

        showMarkersOnMap();
    }

    /**
     * Markers whose object had no location have no map Marker and are left out; when none has one
     * the camera does not move. Example in iteration order: an unselected marker goes into the
     * all-markers builder, a selected one next goes into the selected builder, a later unselected
     * one is skipped, and the selected bounds are used.
     */
    public void showMarkersOnMap() {
        if (markers == null || markers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
        LatLngBounds.Builder latLngBoundsBuilderSelectedOnly = new LatLngBounds.Builder();
        boolean includeSelected = false;
        boolean includeAll = false;

        // Collect the bounds of the selected markers, or of all markers if none is selected
        for (MapMarker mapMarker : this.markers.values()) {
            Marker marker = mapMarker.marker;
            if (marker != null) {
                LatLng latLng = marker.b();
                if (mapMarker.mapObject.isSelected()) {
                    latLngBoundsBuilderSelectedOnly.a(latLng);
                    includeSelected = true;
                } else if (!includeSelected) {
                    latLngBoundsBuilder.a(latLng);
                    includeAll = true;
                }
            }
        }
        if (!includeSelected && !includeAll) {
            return;
        }
        LatLngBounds latLngBounds = includeSelected ? latLngBoundsBuilderSelectedOnly.a() : latLngBoundsBuilder.a();
        animateToBounds(latLngBounds, fragment.getMetrics().widthPixels, fragment.getMetrics().heightPixels);
    }

    /**
     * Returns without moving the camera when the fragment has no activity. The latitude span is at
     * least maxLatRange. Example: span 0.001, bottom padding 300 and height 1800 give 0.004 × 300
     * / 1800 ≈ 0.00067 degrees added past latFrom.
     */
    private void animateToBounds(LatLngBounds latLngBounds, int screenWidth, int screenHeight) {
        Context context = fragment.getActivity();
        if (context == null) {
            return;
        }
        double latFrom = latLngBounds.a.a;
        double latTo = latLngBounds.b.a;
        double latRange = Math.max(latTo - latFrom, maxLatRange);
        // Extend the bounds downwards so the markers stay visible above the bottom padding
        LatLng solution = new LatLng(latFrom - latRange * padding.getBottom() / screenHeight, latLngBounds.a.b);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.fe_common_map_orders_padding);
        CameraUpdate cameraUpdate = CameraUpdateFactory.a(latLngBounds.b(solution), screenWidth, screenHeight, padding);
        googleMap.a(0.0f);
        googleMap.b(desiredMaxZoomLevel);
        // Both callback methods run restoreZoom, so it happens whichever one the map calls.
        googleMap.a(cameraUpdate, new GoogleMap.CancelableCallback() {
            @Override
            public void a() {
                restoreZoom();
            }

            @Override
            public void b() {
                restoreZoom();
            }

            // Unless isFreeZooming is overridden to return true, passes the smaller of the
            // camera's current value and desiredMinZoomLevel; otherwise passes Integer.MAX_VALUE.
            private void restoreZoom() {
                if (!isFreeZooming()) {
                    googleMap.a(Math.min(googleMap.a().b, desiredMinZoomLevel));
                } else {
                    googleMap.b(Integer.MAX_VALUE);
                }
            }
        });
    }

    /**
     * Before the map is ready only the field changes, and plot applies it later.
     */
    public void setPaddingAndShowMarkersOnMap(Padding padding) {
        this.padding = padding;
        if (googleMap != null) {
            googleMap.a(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
            showMarkersOnMap();
        }
    }

    /**
     * Callback when camera stops panning or zooming.
     */
    private void notifyCameraIdle() {
        // Runs from the camera-idle listener added in onMapReady after googleMap is stored, so the
        // map is set here.
        if (fragment instanceof FansMapListener) {
            VisibleRegion visibleRegion = googleMap.d().a();
            // the camera has stopped moving
            ((FansMapListener) fragment).onCameraIdle(visibleRegion.e);
        }
    }

    /**
     * Instantiate {@link com.google.android.gms.maps.SupportMapFragment} and add it to the container.
     * @param fragment the fragment that hosts the map container
     */
    private void initMapFragment(BaseFragment fragment) {
        // Replaces the fragment from the constructor with the one delivered by the added listener.
        this.fragment = fragment;

        // Reuses a map fragment already in the container so that a repeated call adds no second
        // one.
        SupportMapFragment mapFragment = (SupportMapFragment) fragment.getSupportChildFragmentManager().findFragmentById(containerId);
        if (mapFragment == null) {
            // A NullPointerException from this MapView is logged and setup carries on.
            try {
                MapView mapView = new MapView(fragment.getActivity());
                mapView.a(null);
            } catch (NullPointerException e) {
                Log.e(logTag, "Got null pointer exception from google map, continue...", e);
            }
            // A newly created map starts centred on initialCenter at DEFAULT_ZOOM_LEVEL.
            CameraPosition cameraPosition = new CameraPosition.Builder().a(initialCenter)
                    .a(DEFAULT_ZOOM_LEVEL)
                    .a();
            GoogleMapOptions mapOptions = new GoogleMapOptions().a(cameraPosition);
            mapFragment = SupportMapFragment.a(mapOptions);
            fragment.addChildFragment(containerId, mapFragment, true);
        }
        // This helper, as an OnMapReadyCallback, is handed to the map fragment; onMapReady
        // receives the GoogleMap.
        mapFragment.a(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.a((GoogleMap.OnMarkerClickListener) this);
        UiSettings uiSettings = map.c();

        uiSettings.a(isPanningEnabled());
        uiSettings.b(false);
        uiSettings.d(false);

        map.a((GoogleMap.OnMapLoadedCallback) this);

        // Stored before plot, because plot returns early while googleMap is null.
        googleMap = map;
        if (!isFreeZooming()) {
            applyDefaultZoom();
        }

        // for the case when plot is called before the map is ready
        plot(mapObjects);
        googleMap.a(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void a() {
                notifyCameraIdle();
            }
        });
    }

    /**
     * Acts only when the host fragment implements FansMapListener. All selected objects in the
     * plotted list are unselected, then the clicked one is selected, and each change reaches the
     * matching MapMarker through its listener. Returning false leaves the map's own marker-click
     * behaviour in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (fragment instanceof FansMapListener) {
            Iterator it = markers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<MapObject, MapMarker> pair = (Map.Entry<MapObject, MapMarker>) it.next();
                MapMarker mapMarker = pair.getValue();
                if (mapMarker.marker != null && mapMarker.marker.equals(marker)) {
                    // unselect all others first
                    for (MapObject mapObject : mapObjects) {
                        if (mapObject.isSelected()) {
                            mapObject.setSelected(false);
                        }
                    }
                    mapMarker.mapObject.setSelected(true);
                }
            }
        }
        return false;
    }

    /**
     * Clear map
     */
    public void clear() {
        if (googleMap != null) {
            googleMap.b();
        }
        if (markers != null) {
            for (MapMarker mapMarker : markers.values()) {
                mapMarker.mapObject.removeSelectionChangedListener(mapMarker);
            }
            for (MapMarker mapMarker : markers.values()) {
                if (mapMarker.mapObject != null) {
                    mapMarker.mapObject.removeSelectionChangedListener(mapMarker);
                }
                if (mapMarker.marker != null) {
                    mapMarker.marker.a();
                }
            }
            markers.clear();
        }
    }

    /**
     * Passes the same two zoom constants that animateToBounds passes before animating.
     */
    private void applyDefaultZoom() {
        googleMap.b(desiredMaxZoomLevel);
        googleMap.a(desiredMinZoomLevel);
    }

    public boolean isPanningEnabled() {
        return panningEnabled;
    }

    /**
     * Returns false here; onMapReady and restoreZoom branch on it, and a subclass can override it.
     */
    public boolean isFreeZooming() {
        return false;
    }

    /**
     * Implemented by the hosting fragment in order to receive notification when the camera has stopped
     * moving, with the currently visible bounds.
     */
    public interface FansMapListener {
        void onCameraIdle(LatLngBounds latLngBounds);
    }

    /**
     * Entity objects that must be plotted on the map must implement this interface.
     */
    public interface MapObject extends Selectable {

        /**
         * @return the location where this map object must be plotted.
         */
        com.cyvivex.ordering.common.model.Location getLocation();

        String getDisplayText();

        boolean isMarkerCentered();

        int getZIndex();

        int getMarkerDrawable();
    }

    /**
     * Float literal widened to double, about 0.004 degrees; the smallest latitude span
     * animateToBounds works with.
     */
    private static final double maxLatRange = 0.004f;
    private static final float desiredMaxZoomLevel = 15.8f;
    private static final float desiredMinZoomLevel = 14.411f;
    /**
     * Used only for the initial camera of a newly created map fragment.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 14.0f;
}
