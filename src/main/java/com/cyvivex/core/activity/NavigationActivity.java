/*
 * Declares the navigation calls that BottomNavFragment makes on its activity: pushing and popping
 * screens on a tab, switching tabs with an optional refresh, and enabling the bottom bar.
 */
package com.cyvivex.core.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.event.BottomNavRefreshInterface;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * An activity with bottom navigation tabs, each holding its own stack of fragments.
 */
public interface NavigationActivity {

    void pushFragment(Fragment fragment, Bundle tagAndArgs, int index);

    void pushFragment(Fragment fragment, Bundle tagAndArgs);

    void pushFragment(Fragment fragment);

    void removeTopFragment();

    void updateFragmentUI(BottomNavRefreshInterface refreshInterface);

    /**
     * Each default overload passes a null refresh interface, so implementations must accept null.
     */
    default void updateFragmentUI() {
        updateFragmentUI(null);
    }

    void moveTo(int index, BottomNavRefreshInterface refreshInterface);

    default void moveTo(int index) {
        moveTo(index, null);
    }

    void putToRoot(int index);

    void moveToRoot(int index, BottomNavRefreshInterface refreshInterface);

    default void moveToRoot(int index) {
        moveToRoot(index, null);
    }

    void setBottomNavEnabled(boolean enable);

    BottomNavigationView getBottomNavView();
}
