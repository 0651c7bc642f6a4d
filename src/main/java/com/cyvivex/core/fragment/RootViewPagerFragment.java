package com.cyvivex.core.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The container of one bottom navigation tab: its child fragment manager holds the tab's stack of
 * screens in the frame fe_root_frame_layout. It also keeps results waiting for a screen of the tab,
 * by the screen's tag, until the screen's view is created again.
 */
public class RootViewPagerFragment extends Fragment {

    private static final String KEY_PENDING_RESULTS = "com.cyvivex.core.PENDING_RESULTS";

    private final HashMap<String, Parcelable> pendingResults = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Bundle saved = savedInstanceState.getBundle(KEY_PENDING_RESULTS);
            if (saved != null) {
                for (String tag : saved.keySet()) {
                    pendingResults.put(tag, saved.getParcelable(tag));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.fe_root_frame_layout);
        return frame;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle saved = new Bundle();
        for (Map.Entry<String, Parcelable> entry : pendingResults.entrySet()) {
            saved.putParcelable(entry.getKey(), entry.getValue());
        }
        outState.putBundle(KEY_PENDING_RESULTS, saved);
    }

    public Map<String, Parcelable> getPendingResults() {
        return pendingResults;
    }
}
