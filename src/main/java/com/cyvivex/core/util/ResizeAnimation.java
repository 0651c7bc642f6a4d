/*
 * Animates a view's layout height from a start value to an end value by rewriting its layout
 * params on each animation frame.
 */
package com.cyvivex.core.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

    private int startHeight;
    private int endHeight;
    private View targetView;

    public ResizeAnimation(
        View view,
        int startHeight,
        int endHeight) {
        this.targetView = view;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }

    @Override
    protected void applyTransformation(
        float interpolatedTime,
        Transformation transformation) {

        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        // Linear blend by interpolated time: going from 100 to 300, a time of 0.25 gives 150; the
        // cast truncates toward zero.
        layoutParams.height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
        // Needed for the new height to take effect.
        targetView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
