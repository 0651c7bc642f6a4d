package com.cyvivex.core.util;

import androidx.viewpager.widget.ViewPager;

/**
 * Implementations are themselves ViewPager page change listeners, since this interface extends
 * that listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view the {@link ViewPager}
     */
    void setViewPager(
        ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view        the {@link ViewPager}
     * @param initialPosition the initial position of {@link ViewPager}
     */
    void setViewPager(
        ViewPager view,
        int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * @param item The {@link ViewPager} item to display
     */
    void setCurrentItem(
        int item);

    /**
     * Set a page change listener for the indicator.
     */
    void setOnPageChangeListener(
        ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the page list has changed.
     */
    void notifyDataSetChanged();
}
