/*
 * Compound row that inflates its own layout into itself and reads icon, arrow, title and text
 * color from XML attributes. A default arrow and color are used when those are unset. Children are
 * found by id on each call rather than cached, so the inflated layout must hold those ids. Public
 * setters change the title, icon, background and enabled state later, and the status label fades
 * in on every update.
 */
package com.cyvivex.core.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvivex.core.R;
import com.cyvivex.core.util.AnimationUtil;

public class CardActionButton extends LinearLayout {

    public CardActionButton(Context context) {
        this(context, null);
    }
    public CardActionButton(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public CardActionButton(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        // Inflation must come first, because every lookup below finds children by id inside the
        // inflated layout.
        inflate(context, R.layout.fe_card_action_button, this);
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.CartActionButton,0,0);

        Drawable actionIcon = null;
        ColorStateList actionColor = null;
        Drawable actionArrow = null;
        String actionTitle = null;
        // -1 marks an absent icon; the icon then stays null and the title gets no leading
        // drawable.
        int resourceId = typedArray.getResourceId(R.styleable.CartActionButton_action_icon, -1);

        if (resourceId != -1) {
            actionIcon = ContextCompat.getDrawable(context, resourceId);
        }

        actionArrow = typedArray.getDrawable(R.styleable.CartActionButton_action_right_arrow);
        actionTitle = typedArray.getString(R.styleable.CartActionButton_action_title);
        actionColor = typedArray.getColorStateList(R.styleable.CartActionButton_action_text_color);

        // Recycled only after every attribute has been read, since a TypedArray must not be used
        // after recycle.
        typedArray.recycle();

        if(actionArrow == null){
            actionArrow = ContextCompat.getDrawable(context, R.drawable.fe_narrow_arrow_right);
        }
        if(actionColor == null){
            actionColor = ContextCompat.getColorStateList(context,R.color.fe_color02);
        }
        ((TextView) findViewById(R.id.fe_title)).setTextColor(actionColor);
        ((TextView) findViewById(R.id.fe_card_action_button_status)).setTextColor(actionColor);
        ((ImageView) findViewById(R.id.fe_icon)).setImageDrawable(actionArrow);
        // Title and icon go through the public setters, so construction and later updates share
        // one path; a null title clears the text.
        setActionTitle(actionTitle);
        setActionIcon(actionIcon);
    }

    /**
     * Sets the text and restarts the fade-in on every call, even when the label is unchanged.
     */
    public void updateStatusLabel(String label){
        TextView textField = (TextView)findViewById(R.id.fe_card_action_button_status);
        textField.setText(label);
        AnimationUtil.startFadeInAnimationForView(textField);

    }
    public void setActionIcon(Drawable icon){
        ((TextView) findViewById(R.id.fe_title)).setCompoundDrawablesWithIntrinsicBounds(icon,null,null,null);
    }
    public void setActionTitle(String title){
        // Null stays null so the text is cleared; otherwise the string is wrapped and the cast
        // picks the SpannableString overload instead of recursing.
        CharSequence spannableString = (title == null)? null : new SpannableString(title);

        setActionTitle((SpannableString)spannableString);
    }
    public void setActionTitle(SpannableString title){
        ((TextView)findViewById(R.id.fe_title)).setText(title);
    }
    public void setActionBackground(Drawable drawable){
        findViewById(R.id.fe_card_action_button).setBackground(drawable);
    }

    /**
     * Only the three child views change state, so their color state list can show the disabled
     * look; this layout's own enabled state is left untouched.
     */
    public void setCardEnabled(boolean isEnabled){
        findViewById(R.id.fe_card_action_button_status).setEnabled(isEnabled);
        findViewById(R.id.fe_title).setEnabled(isEnabled);
        findViewById(R.id.fe_icon).setEnabled(isEnabled);

    }
}
