/*
 * Edit text that shows a clear icon at its end while focused and non-empty, and empties the field
 * when that icon is tapped. It registers itself as its own focus, touch and text listener and
 * hands each event to a private helper, passing itself as the field.
 */
package com.cyvivex.core.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearableEditText extends AppCompatEditText implements
        ClearableEditTextHelper.Clearable {

    private ClearableEditTextHelper clearableHelper;
    public ClearableEditText(Context context) {
        super(context);
        initHelper();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }

    /**
     * The helper must exist before the listeners are attached, because every callback forwards to
     * it. Passing null to init makes it use an XML right drawable or the default clear icon.
     * Replacing the focus or touch listener later stops the icon from updating.
     */
    private void initHelper(){
        clearableHelper = new ClearableEditTextHelper();

        clearableHelper.init(this,null);
        setOnFocusChangeListener(this);
        setOnTouchListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearableHelper.afterTextChanged(this,s);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        clearableHelper.onFocusChange(this, v, hasFocus);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return clearableHelper.onTouch(this, v, event);
    }

    /**
     * Only afterTextChanged is needed, so the other TextWatcher callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
