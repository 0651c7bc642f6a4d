/*
 * Switch that always draws its text in the app's regular font resource.
 */
package com.cyvivex.core.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;

import com.cyvivex.core.R;

public class ThemedSwitch extends SwitchCompat {

    public ThemedSwitch(Context context) {
        super(context);
        applyFont();
    }

    public ThemedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public ThemedSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Called last in each constructor, after the superclass has applied XML attributes and styles,
     * so this font replaces any typeface they set.
     */
    private void applyFont() {
        Typeface switchTypeface = ResourcesCompat.getFont(getContext(), R.font.font_regular);
        setTypeface(switchTypeface);
    }
}
