/*
 * Pairs an EditText with its TextInputLayout and a root view and leaves the validity rule to
 * subclasses; the focus-change hook does nothing by default, and the analytics blur id defaults to
 * null.
 */
package com.cyvivex.ordering.common.util;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public abstract class ValidatedEditText {
    public final EditText editText;
    public final TextInputLayout textInputLayout;

    public final View rootView;

    protected ValidatedEditText(EditText editText, TextInputLayout textInputLayout) {
        this.editText = editText;
        this.textInputLayout = textInputLayout;
        // Without an explicit root view, the input layout itself serves as the root.
        rootView = this.textInputLayout;
    }

    protected ValidatedEditText(EditText editText, TextInputLayout textInputLayout, View rootView) {
        this.editText = editText;
        this.textInputLayout = textInputLayout;
        this.rootView = rootView;
    }

    public abstract boolean isValid();

    public void onFocusChange(boolean hasFocus) {

    }

    public String getAnalyticsBlurId() {
        return null;
    }
}
