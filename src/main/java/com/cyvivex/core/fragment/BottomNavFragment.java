package com.cyvivex.core.fragment;

import android.app.Activity;
import android.content.Intent;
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

    /**
     * Put in the arguments of a screen pushed for a result: the tag of the screen that waits for
     * it and its request code.
     */
    String PARAM_RESULT_PARENT_TAG = "com.cyvivex.core.RESULT_PARENT_TAG";

    String PARAM_RESULT_REQUEST_CODE = "com.cyvivex.core.RESULT_REQUEST_CODE";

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
     * Pushes a screen whose result comes back to from.onActivityResult with the request code. In a
     * tab the result waits, under from's tag, until from's view is created again; elsewhere the
     * screen opens in a GenericActivity started for the result.
     */
    default void pushFragmentForResult(Fragment from, Fragment fragment, Bundle args, int requestCode) {
        Activity activity = from.getActivity();
        Bundle arguments = args != null ? args : new Bundle();
        if (activity instanceof NavigationActivity && getTopParentFragment(from) != null) {
            arguments.putString(PARAM_RESULT_PARENT_TAG, from.getTag());
            arguments.putInt(PARAM_RESULT_REQUEST_CODE, requestCode);
            ((NavigationActivity) activity).pushFragment(fragment, arguments);
        } else if (activity != null) {
            from.startActivityForResult(GenericActivity.createIntent(activity, fragment.getClass(), arguments), requestCode);
        }
    }

    /**
     * Hands a result to the screen that pushed this one for it, or to the activity's caller when
     * the screen is not in a tab; with finish the screen then goes away.
     */
    default void setResultForParent(Fragment fragment, int resultCode, Bundle data, boolean finish) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        Bundle arguments = fragment.getArguments();
        RootViewPagerFragment topParent = getTopParentFragment(fragment);
        if (topParent != null && arguments != null && arguments.containsKey(PARAM_RESULT_PARENT_TAG)) {
            topParent.getPendingResults().put(arguments.getString(PARAM_RESULT_PARENT_TAG),
                    new BaseFragment.PendingResultContainer(arguments.getInt(PARAM_RESULT_REQUEST_CODE), resultCode, intent));
        } else if (fragment.getActivity() != null) {
            fragment.getActivity().setResult(resultCode, intent);
        }
        if (finish) {
            finish(fragment);
        }
    }

    /**
     * Switches to the tab at index, keeping its stack.
     */
    default void navigateTo(Fragment fragment, int index) {
        navigateTo(fragment, index, null);
    }

    default void navigateTo(Fragment fragment, int index, BottomNavRefreshInterface refreshInterface) {
        Activity activity = fragment.getActivity();
        if (activity instanceof NavigationActivity) {
            ((NavigationActivity) activity).moveTo(index, refreshInterface);
        }
    }

    /**
     * Switches to the tab at index and shows its first screen.
     */
    default void navigateToRoot(Fragment fragment, int index) {
        navigateToRoot(fragment, index, null);
    }

    default void navigateToRoot(Fragment fragment, int index, BottomNavRefreshInterface refreshInterface) {
        Activity activity = fragment.getActivity();
        if (activity instanceof NavigationActivity) {
            ((NavigationActivity) activity).moveToRoot(index, refreshInterface);
        }
    }

    default void setBottomNavEnabled(Fragment fragment, boolean enable) {
        Activity activity = fragment.getActivity();
        if (activity instanceof NavigationActivity) {
            ((NavigationActivity) activity).setBottomNavEnabled(enable);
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
