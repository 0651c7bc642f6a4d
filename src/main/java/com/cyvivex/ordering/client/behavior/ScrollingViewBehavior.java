/*
 * Extends the app bar scrolling behavior so the scrolling child also gets bottom padding equal to
 * the part of the app bar's scroll range not yet scrolled away, and requests a new layout when
 * that padding changes.
 */
package com.cyvivex.ordering.client.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class ScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public ScrollingViewBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        boolean ret = super.onDependentViewChanged(parent, child, dependency);

        AppBarLayout appBarLayout = (AppBarLayout) dependency;

        // For example, a scroll range of 200 with the app bar's top at -50 gives a padding of 150.
        int expectedPadding = appBarLayout.getTotalScrollRange() + appBarLayout.getTop();

        boolean changedOffset = expectedPadding != child.getPaddingBottom();

        if (changedOffset) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), expectedPadding);
            child.requestLayout();
        }

        // Reports a change if either the parent behavior moved the child or the padding changed.
        return changedOffset || ret;
    }

}
