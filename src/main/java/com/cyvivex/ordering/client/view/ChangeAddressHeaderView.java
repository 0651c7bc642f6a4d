/*
 * Builds a header from an inflated layout holding a background image and a title, filling both
 * from XML attributes when the view is created and letting callers replace them later. The layout
 * is inflated before any lookup, since the image and title views exist only after that step.
 */
package com.cyvivex.ordering.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvivex.ordering.R;

public class ChangeAddressHeaderView extends FrameLayout {

    public ChangeAddressHeaderView(Context context) {
        super(context);

        bindAttributes(context, null);
    }

    public ChangeAddressHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bindAttributes(context, attrs);
    }

    public ChangeAddressHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bindAttributes(context, attrs);
    }

    private void bindAttributes(Context context, AttributeSet attrs) {
        inflate(context, R.layout.fe_view_change_address_header, this);

        TypedArray a = context.getTheme().obtainStyledAttributes(
            attrs, R.styleable.ChangeAddressHeaderView, 0, 0);

        ImageView headerBackground = findViewById(R.id.fe_header_image);
        // When the attribute is not set this is null, which clears the image; the title below
        // likewise ends up empty when its attribute is missing.
        Drawable backgroundImage = a.getDrawable(R.styleable.ChangeAddressHeaderView_header_background);

        headerBackground.setImageDrawable(backgroundImage);

        TextView title = findViewById(R.id.fe_header_title);
        title.setText(a.getText(R.styleable.ChangeAddressHeaderView_title));

        // Recycling hands the typed array back for reuse, so it must not be read after this line.
        a.recycle();
    }

    public void setHeaderTitle(String title) {
        TextView view = findViewById(R.id.fe_header_title);
        view.setText(title);
    }

    public void setHeaderImage(int resId) {
        ImageView headerBackground = findViewById(R.id.fe_header_image);
        // resId must name a drawable resource; it is resolved with the view's own context.
        Drawable image = ContextCompat.getDrawable(getContext(), resId);
        headerBackground.setImageDrawable(image);
    }

}
