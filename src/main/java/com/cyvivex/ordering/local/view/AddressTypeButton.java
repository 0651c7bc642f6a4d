/*
 * A compound view that inflates a fixed layout into itself and fills its icon and label from the
 * button_icon and button_text XML attributes. All three constructors chain to the three-argument
 * one, so initView runs once per instance, after the FrameLayout is set up.
 */
package com.cyvivex.ordering.local.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivex.ordering.local.R;

public class AddressTypeButton extends FrameLayout {

    public AddressTypeButton(Context context) {
        this(context, null);
    }

    public AddressTypeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressTypeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attaching the layout to this view puts its icon and text views under it, which lets the
        // findViewById calls below find them.
        inflate(context, R.layout.fe_layout_address_type_button, this);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AddressTypeButton, 0, 0);

        ((ImageView) findViewById(R.id.fe_address_type_icon)).setImageDrawable(attributes.getDrawable(R.styleable.AddressTypeButton_button_icon));
        ((TextView) findViewById(R.id.fe_address_type_text)).setText(attributes.getText(R.styleable.AddressTypeButton_button_text));

        // Returns the TypedArray for reuse; it must come after both reads, because a recycled
        // array can no longer be read.
        attributes.recycle();
    }
}
