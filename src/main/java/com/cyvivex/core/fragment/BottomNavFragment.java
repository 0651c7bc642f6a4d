package com.cyvivex.core.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.activity.NavigationActivity;
import com.cyvivex.core.event.BottomNavRefreshInterface;

/**
 * A screen that can be shown in a bottom navigation tab. Inside a NavigationActivity it pushes and
 * pops screens on the current tab; elsewhere a pushed screen opens in a GenericActivity.
 */
public interface BottomNavFragment {

    default boolean doShowDefaultToolbar() {
        return true;
    }

    /**
     * Called when the tab showing this screen is selected or refreshed; the interface may be null.
     */
    default void refresh(BottomNavRefreshInterface refreshInterface) {
    }

    default void pushFragment(Fragment from, Fragment fragment, Bundle args) {
        Activity activity = from.getActivity();
        Bundle arguments = args != null ? args : new Bundle();
        if (activity instanceof NavigationActivity) {
            ((NavigationActivity) activity).pushFragment(fragment, arguments);
        } else if (activity != null) {
            activity.startActivity(GenericActivity.createIntent(activity, fragment.getClass(), arguments));
        }
    }

    /**
     * Removes the screen from its tab, or finishes the activity that holds it.
     */
    default void finish(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity instanceof NavigationActivity && getTopParentFragment(fragment) != null) {
            ((NavigationActivity) activity).removeTopFragment();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The tab root that holds the fragment, or null outside a tab.
     */
    static RootViewPagerFragment getTopParentFragment(Fragment fragment) {
        Fragment current = fragment;
        while (current != null && !(current instanceof RootViewPagerFragment)) {
            current = current.getParentFragment();
        }
        return (RootViewPagerFragment) current;
    }
}
