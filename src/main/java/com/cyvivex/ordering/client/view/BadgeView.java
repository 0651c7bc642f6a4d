/*
 * Renders a small count badge: a text view drawn over an oval background whose color comes from
 * the application settings, with light centered text and an elevation. The constructor reads the
 * elevation attribute first and only then applies the styling, because initView uses the stored
 * value.
 */
package com.cyvivex.ordering.client.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.cyvivex.core.R;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.client.spi.ClientSettings;

public class BadgeView extends AppCompatTextView {

    private float elevation;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setAttributes(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setBadgeBackground(context);

        Resources res = getResources();
        int padding = res.getDimensionPixelOffset(R.dimen.fe_space_mini);
        setPadding(padding, 0, padding, 0);
        int textColor = ContextCompat.getColor(context, R.color.fe_color_light);
        setTextColor(textColor);
        // getDimension already returns pixels, so the size is set in pixel units to avoid scaling
        // it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.fe_font_size_badge));
        setGravity(Gravity.CENTER);

        ViewCompat.setElevation(this, elevation);
    }

    protected void setAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
            attrs, R.styleable.BadgeView, 0, 0);
        // Falls back to the fe_space_mini dimension when the attribute is absent, including when
        // the one-argument constructor passes null attributes.
        elevation = a.getDimensionPixelSize(R.styleable.BadgeView_badge_elevation,
            getResources().getDimensionPixelSize(R.dimen.fe_space_mini));
        a.recycle();
    }

    private void setBadgeBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);

        // Assumes the installed settings object is a ClientSettings; getBadgeColor yields a color
        // resource id that is then resolved against the context.
        ClientSettings settings = (ClientSettings) FansOrdering.getApplicationSettings();
        int resid = settings.getBadgeColor();
        drawable.setColor(ContextCompat.getColor(context, resid));

        int minimumWidth = getResources().getDimensionPixelOffset(R.dimen.fe_badge_size);
        // Giving the oval an intrinsic size makes it the view's suggested minimum width and
        // height, so a short count still keeps at least that size.
        drawable.setSize(minimumWidth, minimumWidth);
        setBackground(drawable);
    }

    /**
     * Shows the plain decimal form, for example 7 becomes "7" and -1 becomes "-1".
     */
    public void setCount(int count) {
        setText(String.valueOf(count));
    }
}
