/*
 * Draws the blurred background produced by RealtimeBlurView inside a rounded rectangle, then draws
 * the overlay color over it in the same shape. The corner radius comes from the corner_radius
 * attribute and defaults to 0, which gives square corners.
 */
package com.cyvivex.ordering.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvivex.ordering.R;
import com.github.mmin18.widget.RealtimeBlurView;

public class RoundedRealtimeBlurView extends RealtimeBlurView {

    Paint paint = new Paint();
    RectF rect = new RectF();

    float cornerRadius;

    public RoundedRealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
            attrs, R.styleable.RoundedRealtimeBlurView, 0, 0);
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedRealtimeBlurView_corner_radius, 0);
        a.recycle();
    }

    @Override
    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, int overlayColor) {
        if (blurredBitmap == null)
            return;
        // Only right and bottom are set, so the rectangle spans from the view's top-left corner to
        // its current width and height.
        rect.right = getWidth();
        rect.bottom = getHeight();
        paint.reset();
        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Stretches the bitmap to fill the view: a 100x50 bitmap in a 400x200 view is scaled by 4
        // on each axis.
        matrix.postScale(rect.width() / blurredBitmap.getWidth(), rect.height() / blurredBitmap.getHeight());
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // Resetting clears the shader so the overlay is drawn as a plain color.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(overlayColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

}
