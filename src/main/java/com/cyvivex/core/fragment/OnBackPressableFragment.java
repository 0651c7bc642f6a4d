package com.cyvivex.core.fragment;

/**
 * A fragment that is asked first when back is pressed.
 */
public interface OnBackPressableFragment {

    /**
     * @return true when the fragment consumed the back press
     */
    boolean onBackPressed();
}
