/*
 * Holds the clear-icon logic for an edit text that also implements Clearable. The icon sits in the
 * right compound slot while the field is focused and has text, and is hidden otherwise. A touch
 * inside the icon's area clears the text. init must run before any callback, because the other
 * methods rely on the stored icon.
 */
package com.cyvivex.core.view;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cyvivex.core.R;

public class ClearableEditTextHelper  {
    public interface Clearable extends TextWatcher, View.OnFocusChangeListener, View.OnTouchListener{};

    private Drawable clearIcon;

    public void init(EditText editText, Drawable drawable){
        // The field must be its own text, focus and touch listener, so that those events get
        // routed here.
        if(!(editText instanceof Clearable)){
            throw new IllegalArgumentException("EditText must implement Clearable interface");
        }
        // Index 2 is the right drawable; a drawable already set there wins over the argument,
        // which wins over the default resource.
        clearIcon = editText.getCompoundDrawables()[2];
        if(clearIcon == null){
            clearIcon = drawable;
            if(clearIcon == null){
                clearIcon = editText.getResources().getDrawable(R.drawable.fe_clear);
            }
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set here once to its
        // intrinsic size.
        clearIcon.setBounds(0,0,clearIcon.getIntrinsicWidth(),clearIcon.getIntrinsicHeight());
        // Starts hidden; the icon appears only after focus or a text change.
        updateClearIcon(editText,false);
    }

    private void updateClearIcon(EditText editText, boolean isShown){
        // Swaps drawables only when visibility actually changes, and keeps the left, top and
        // bottom drawables.
        boolean isCurrentlyShowing = (editText.getCompoundDrawables()[2] != null);
        if(isShown != isCurrentlyShowing) {
            Drawable drawable = isShown ? clearIcon : null;
            editText.setCompoundDrawables(
                    editText.getCompoundDrawables()[0],
                    editText.getCompoundDrawables()[1],
                    drawable,
                    editText.getCompoundDrawables()[3]);
        }
    }

    public void afterTextChanged(EditText editText, Editable text){
        // Text changes while unfocused, such as from setText, leave the icon as it is.
        if(editText.isFocused()){
            updateClearIcon(editText, isNotEmpty(text.toString()));
        }
    }

    public void onFocusChange(EditText editText, View view, boolean hasFocus) {
        if(hasFocus){
            updateClearIcon(editText, isNotEmpty(editText.getText().toString()));
        }
        else {
            updateClearIcon(editText, false);
        }
    }

    public boolean onTouch(EditText editText, View view, MotionEvent motionEvent) {
        if(editText.getCompoundDrawables()[2] != null) {
            // A touch counts as on the icon when x lies within one icon width left of the right
            // padding; e.g. width 400, padding 16 and icon 48 need x above 336.
            boolean shouldClear = (motionEvent.getX() >
                    editText.getWidth() -
                    editText.getPaddingRight() -
                    clearIcon.getIntrinsicWidth());
            if (shouldClear) {
                // Down and move events on the icon are also consumed, so the field's own touch
                // handling skips them; the text is cleared only on release.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    editText.setText("");
                }
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean isNotEmpty(String value){
        return (value != null && !value.isEmpty());
    }
}
