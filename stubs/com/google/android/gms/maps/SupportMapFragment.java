// Stand-in for Play services maps' SupportMapFragment: shows a grey placeholder where the map
// would be and hands out a GoogleMap stand-in. a(GoogleMapOptions) is the name the app calls
// newInstance by, a(OnMapReadyCallback) the one for getMapAsync.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMapOptions options = new GoogleMapOptions();
    private GoogleMap map;

    public static SupportMapFragment a(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.options = options;
        return fragment;
    }

    /** The name the shop information screen calls a(GoogleMapOptions) by. */
    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        return a(options);
    }

    /** The name the shop information screen calls a(OnMapReadyCallback) by. */
    public void getMapAsync(OnMapReadyCallback callback) {
        a(callback);
    }

    /** The map is handed to the callback on the main thread's next turn. */
    public void a(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(options.camera);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(Color.LTGRAY);
        return placeholder;
    }
}
