package com.cyvivex.core.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cyvivex.core.R;

import icepick.Icepick;

/**
 * T is the parent fragment type: show hosts the dialog in T's child fragment manager, which is
 * what getParentFragmentCasted relies on.
 */
public abstract class BaseDialogFragment<T extends BaseFragment> extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.fe_alert_dialog_light);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores Icepick-saved fields before the view is built, so view setup sees the saved
        // values.
        Icepick.restoreInstanceState(this, savedInstanceState);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @SuppressWarnings("unchecked")
    public T getParentFragmentCasted() {
        // Unchecked cast; it holds only when the dialog was shown through show with a T.
        return (T) getParentFragment();
    }
    /**
     * Shows this dialog once the given fragment is resumed, retrying on the main looper until then.
     * @param fragment : calling fragment whose child fragment manager hosts the dialog
     * @param tag : tag of dialog fragment
     */

    public void show(final T fragment, final String tag) {
        // Tries once right away; while the fragment is not resumed it reposts itself to the main
        // looper and checks again.
        new Runnable() {
            @Override
            public void run() {
                if (fragment.isResumed()) {
                    BaseDialogFragment.super.show(fragment.getSupportChildFragmentManager(), tag);
                } else {
                    new Handler(Looper.getMainLooper()).post(this);
                }
            }
        }.run();
    }

    @Override
    public void dismiss() {
        // Dismissal waits the same way, until the parent fragment is resumed. With no parent
        // (hosted by an activity, or already removed) there is nothing to wait for.
        new Runnable() {
            @Override
            public void run() {
                Fragment parentFragment = getParentFragment();
                if (parentFragment == null) {
                    if (isAdded()) {
                        BaseDialogFragment.super.dismiss();
                    }
                } else if (parentFragment.isResumed()) {
                    BaseDialogFragment.super.dismiss();
                } else {
                    new Handler(Looper.getMainLooper()).post(this);
                }
            }
        }.run();
    }
}
