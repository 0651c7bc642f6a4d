package com.cyvivex.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Allows to align the drawableLeft to the start of the text area
 */
public class LeftDrawableAlignedTextInputLayout extends TextInputLayout {
    /**
     * These are reflective handles. All three are null when the lookup fails, which turns
     * realignment into a no-op.
     */
    private Object collapsingTextHelper;
    private Rect collapsedBounds;
    private Method recalculateMethod;

    public LeftDrawableAlignedTextInputLayout(Context context) {
        this(context, null);
    }

    public LeftDrawableAlignedTextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftDrawableAlignedTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initReflection();
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
        // Realign only after super has laid out the children, so the EditText position is final.
        realignText();

    }

    /**
     * Initialize the reflection functions
     * This will reference the collapsed bounds Rect object as well as the
     * method which realigns the positioning of the text when it moves up to the hint text position
     */
    private void initReflection() {

        try {
            // These are private field names inside the material library. If a lookup fails, the
            // catch logs the error and the layout keeps its default alignment.
            Field field = TextInputLayout.class.getDeclaredField("mCollapsingTextHelper");
            field.setAccessible(true);
            collapsingTextHelper = field.get(this);

            field = collapsingTextHelper.getClass().getDeclaredField("mCollapsedBounds");
            field.setAccessible(true);
            collapsedBounds = (Rect) field.get(collapsingTextHelper);

            recalculateMethod = collapsingTextHelper.getClass().getDeclaredMethod("recalculate");
        }
        catch(Exception ex)
        {
            collapsingTextHelper = null;
            collapsedBounds = null;
            recalculateMethod = null;
            Log.e(getClass().getSimpleName(),"Error initializing",ex);
        }
    }

    /**
     * Realign the text to the start of the EditText object
     *
     */
    private void realignText() {
        // A null helper means reflection failed during construction.
        if(collapsingTextHelper == null) {
            return;
        }
        try {
            // collapsedBounds is the helper's own Rect, so setting its left edge in place changes
            // where the collapsed hint is drawn. recalculate then applies it.
            collapsedBounds.left = getEditText().getLeft() +
                    getEditText().getPaddingLeft();
            recalculateMethod.invoke(collapsingTextHelper);
        } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
