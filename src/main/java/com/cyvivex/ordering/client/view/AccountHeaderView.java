/*
 * Shows a stretched layered header image whose second and third layers are tinted with lighter
 * shades of the header color. Each constructor runs the same styling step right after the
 * superclass constructor, so every way of creating the view gets the same look.
 */
package com.cyvivex.ordering.client.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.cyvivex.ordering.R;

public class AccountHeaderView extends AppCompatImageView {

    public AccountHeaderView(Context context) {
        super(context);

        applyHeaderStyle(context);
    }

    public AccountHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyHeaderStyle(context);
    }

    public AccountHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyHeaderStyle(context);
    }

    private void applyHeaderStyle(Context context) {
        setScaleType(ImageView.ScaleType.FIT_XY);
        setImageResource(R.drawable.fe_header_account);

        // The cast requires the drawable resource to be a layer list, and the two tinted layers
        // are found by their layer ids.
        LayerDrawable drawable = (LayerDrawable) this.getDrawable();
        Drawable layer2Drawable = drawable.findDrawableByLayerId(R.id.header_part_2);
        Drawable layer3Drawable = drawable.findDrawableByLayerId(R.id.header_part_3);

        int color = ContextCompat.getColor(context, R.color.fe_main_color_header);
        // blendARGB mixes each channel toward white, so a red channel of 100 becomes 100*0.8 +
        // 255*0.2 = 131 here, and 100*0.5 + 255*0.5 = 177 after truncation on the next line.
        int tranColor = ColorUtils.blendARGB(color, Color.rgb(255, 255, 255), 0.2f);
        int tranColor2 = ColorUtils.blendARGB(color, Color.rgb(255, 255, 255), 0.5f);

        DrawableCompat.setTint(layer2Drawable, tranColor);
        layer2Drawable.setAlpha(255);

        DrawableCompat.setTint(layer3Drawable, tranColor2);
        layer3Drawable.setAlpha(255);
    }

}
