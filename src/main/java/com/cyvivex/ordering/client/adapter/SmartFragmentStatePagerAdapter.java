package com.cyvivex.ordering.client.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 *  Pager adapter that keeps track of the fragments it has instantiated, so they
 *  can be looked up by position, for instance to refresh them if data has been updated.
 */

public abstract class SmartFragmentStatePagerAdapter extends FragmentPagerAdapter {

    // Sparse array to keep track of registered fragments in memory
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public SmartFragmentStatePagerAdapter (FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // When a new fragment for the adapter is instantiated
    @Override
    public Object instantiateItem (ViewGroup container, int position) {
        // Super may return a fragment the FragmentManager already holds, not only a new one.
        // Registering here covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        // Add the instantiated fragment to the paired position in the array
        registeredFragments.put(position, fragment);
        return fragment;
    }

    // When a specific fragment at the position is destroyed
    @Override
    public void destroyItem (ViewGroup container, int position, Object object) {
        // Remove the fragment from the paired position in the array
        registeredFragments.remove(position);
        // The base adapter only detaches the fragment, so it can come back through instantiateItem
        // and be registered again.
        super.destroyItem(container, position, object);
    }

    // Return the fragment in the array at the specific position
    public Fragment getRegisteredFragment (int position) {
        // Null for any position that is not currently instantiated.
        return registeredFragments.get(position);
    }
}
