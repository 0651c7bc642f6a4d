/*
 * Positions the layout by fractions. The setters scale a fraction by the screen's pixel width or
 * height, while the getters divide the current position by the view's own width or height. So a
 * set followed by a get returns the same fraction only when the view is exactly as wide or tall as
 * the screen.
 */
package com.cyvivex.usermanagement.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} which supports fractional x & y translations.
 */

public class FractionalFrameLayout extends FrameLayout {

    public FractionalFrameLayout(Context context) {
        super(context);
    }

    public float getXFraction() {
        final int width = getWidth();

        // Returns 0 before layout, while the width is still 0, which avoids dividing by zero; for
        // example, x 540 over width 1080 gives 0.5.
        return (width > 0) ? (getX() / (float) width) : 0;
    }

    public void setXFraction(float xFraction) {
        // Scales by the display width, not the view width; for example, 0.5 on a 1080-pixel-wide
        // screen sets x to 540.
        final float translationX = getResources().getDisplayMetrics().widthPixels * xFraction;
        setX(translationX);
    }

    public float getYFraction() {
        final int height = getHeight();

        return (height > 0) ? (getY() / (float) height) : 0;
    }

    public void setYFraction(float yFraction) {
        final float translationY = getResources().getDisplayMetrics().heightPixels * yFraction;
        setY(translationY);
    }
}
