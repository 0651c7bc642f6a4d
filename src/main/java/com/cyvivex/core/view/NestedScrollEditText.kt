/*
 * An EditText that lets its text scroll inside a scrolling parent once the text holds more lines
 * than maxLines. Every touch goes through that check before normal EditText handling runs. The
 * parent is asked to stop intercepting touches on finger-down and may intercept again on
 * finger-up.
 */
package com.cyvivex.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

open class NestedScrollEditText : AppCompatEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        scrollMeWhenInputExceededMaxLines(event)
        return super.onTouchEvent(event)
    }

    fun scrollMeWhenInputExceededMaxLines(event: MotionEvent?) {
        if (lineCount > maxLines) {
            // The mask drops the pointer-index bits from the action, and a null event matches no
            // branch.
            when (event?.action?.and(MotionEvent.ACTION_MASK)) {
                MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
    }
}
