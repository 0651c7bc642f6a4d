package com.cyvivex.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyvivex.core.R;

/**
 * Layout which can apply aspect ratio to the view measurement. The aspect ratio will maximize the image size
 * while matching the ratio.
 */
public class AspectRatioImageView extends AppCompatImageView {

    /**
     * Ratios are floats so the divisions in onMeasure keep fractions until the final int cast. The
     * 1:1 defaults give a square.
     */
    private float ratioWidth = 1;
    private float ratioHeight = 1;

    public AspectRatioImageView(Context context, AttributeSet attrs, int style){
        super(context,attrs,style);
        setAttributes(context,attrs);
    }

    public AspectRatioImageView(Context context){
        this(context,null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    /**
     * Retrieve the ratio height and width from the attribute set
     *
     * @param context The context
     * @param attrs The attribute set
     */
    protected void setAttributes(Context context, AttributeSet attrs) {
        // Both ratio values are expected to be non-zero, since onMeasure divides by each of them.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.AspectRatio,
                0, 0);
        // Attributes are read as integers. The current field value is the default, so a missing
        // attribute keeps 1.
        ratioWidth = a.getInteger(R.styleable.AspectRatio_ratio_width, (int)ratioWidth);
        ratioHeight = a.getInteger(R.styleable.AspectRatio_ratio_height, (int)ratioHeight);
        // The TypedArray must not be read after recycle, so every value is copied out first.
        a.recycle();
    }
    /**
     * Calculate an image view size that will maintain the aspect ratio defined by {@link #ratioWidth} and {@link #ratioHeight}
     * We will try to maximize the image size, but if that is not possible, we will try to
     * keep one dimension as large as possible while maintaining the aspect ratio
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int calculatedWidth;
        int calculatedHeight;

        // The suggested minimums are the starting size whenever a dimension is not fixed by the
        // parent.
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();

        // Find the largest size it can support based on width and height
        switch(widthMode){
            case MeasureSpec.UNSPECIFIED:
                calculatedWidth = width;
                switch(heightMode){
                    case MeasureSpec.UNSPECIFIED: {
                        // Grow whichever side the ratio requires. With a minimum width of 160 and
                        // a ratio of 16:9, the height is 90. If 90 is not above the minimum
                        // height, the width is derived from the minimum height instead.
                        calculatedHeight = (int)(width * ratioHeight/ratioWidth);
                        if (calculatedHeight > height) {
                            height = calculatedHeight;
                        }
                        else {
                            calculatedWidth = (int)(height * ratioWidth / ratioHeight);
                            width = calculatedWidth;
                        }
                        break;
                    }
                    case MeasureSpec.EXACTLY:
                        height = heightSize;
                        calculatedWidth = (int)(height * ratioWidth/ratioHeight);
                        width = calculatedWidth;
                        break;
                    case MeasureSpec.AT_MOST: {
                        // The minimum height is capped at the limit, and then the width follows
                        // the ratio.
                        height = (height > heightSize) ? heightSize : height;
                        calculatedWidth = (int) (height * ratioWidth / ratioHeight);
                        width = calculatedWidth;
                        break;
                    }
                }

                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                // The width is fixed. With widthSize 300 and a ratio of 4:3, the height becomes
                // 225.
                calculatedHeight = (int)(width * ratioHeight/ratioWidth);
                height = calculatedHeight;
                switch(heightMode){
                    case MeasureSpec.UNSPECIFIED: {
                        break;
                    }
                    case MeasureSpec.EXACTLY: {
                        // If the exact height is smaller than the derived height, both sides
                        // shrink. With heightSize 150 and a ratio of 4:3, the result is 200x150.
                        // Otherwise the derived height is kept, not heightSize.
                        if (heightSize < calculatedHeight) {
                            calculatedWidth = (int) (heightSize * ratioWidth / ratioHeight);
                            width = calculatedWidth;
                            height = heightSize;
                        }
                        break;
                    }
                    case MeasureSpec.AT_MOST:
                        if(height > heightSize){
                            calculatedWidth = (int)(heightSize * ratioWidth/ratioHeight);
                            width = calculatedWidth;
                            height = heightSize;
                        }
                        break;
                }
                break;
            case MeasureSpec.AT_MOST:
                // The starting width is the suggested minimum capped at the limit, not the full
                // available width.
                width = (width > widthSize) ? widthSize : width;

                switch(heightMode){
                    case MeasureSpec.UNSPECIFIED:
                        calculatedHeight = (int)(width * ratioHeight/ratioWidth);
                        height = calculatedHeight;

                        break;
                    case MeasureSpec.AT_MOST:

                        calculatedHeight = (int)(width * ratioHeight/ratioWidth);

                        if(calculatedHeight > heightSize){
                            calculatedWidth = (int)(heightSize * ratioWidth / ratioHeight);
                            width = calculatedWidth;
                            height = heightSize;
                        }
                        else{
                            height = calculatedHeight;
                        }
                        break;
                    case MeasureSpec.EXACTLY:
                        calculatedWidth = (int)(heightSize * ratioWidth/ratioHeight);

                        // If the width derived from the exact height overflows the limit, the
                        // width is pinned to widthSize and the height is re-derived from it.
                        if(calculatedWidth > widthSize){
                            calculatedHeight = (int)(widthSize * ratioHeight/ratioWidth);
                            height = calculatedHeight;
                            width = widthSize;
                        }
                        else{
                            width = calculatedWidth;
                            height = heightSize;
                        }
                        break;
                }
                break;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Set the aspect ratio of the view. This will change the width and height
     *
     * @param ratioWidth The aspect ratio width
     * @param ratioHeight The aspect ratio height
     */
    public void setAspectRatio(int ratioWidth, int ratioHeight) {
        // The new ratio only takes effect on the next measure pass, which requestLayout schedules.
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        requestLayout();
    }
}
