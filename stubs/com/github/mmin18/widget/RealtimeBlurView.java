// Stand-in for mmin18 RealtimeBlurView (not served here): a plain view that hands its drawing to the drawBlurredBitmap hook.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The real view captures and blurs what lies behind it. This one does not blur: it passes a blank
 * bitmap of its size to the hook, which draws it with the overlay colour on top.
 */
public class RealtimeBlurView extends View {

    private static final int DEFAULT_OVERLAY_COLOR = 0xAAFFFFFF;

    private final int overlayColor = DEFAULT_OVERLAY_COLOR;
    private Bitmap blankBitmap;

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (blankBitmap == null || blankBitmap.getWidth() != getWidth() || blankBitmap.getHeight() != getHeight()) {
            blankBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        drawBlurredBitmap(canvas, blankBitmap, overlayColor);
    }

    /**
     * Draws the bitmap stretched over the view, then the overlay colour.
     */
    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, int overlayColor) {
        if (blurredBitmap != null) {
            canvas.drawBitmap(blurredBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        canvas.drawColor(overlayColor);
    }
}
