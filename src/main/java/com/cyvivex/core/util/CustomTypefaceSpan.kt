/*
 * Text span that swaps the font family of the text it covers while keeping the paint's current
 * style.
 */
package com.cyvivex.core.util

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {

    fun getFont(): Typeface? {
        return typeface
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyTypeface(textPaint)
    }

    override fun updateDrawState(paint: TextPaint?) {
        applyTypeface(paint)
    }

    /**
     * Keeps bold or italic from the old typeface. A null paint throws, and a null family gives the
     * default one.
     */
    private fun applyTypeface(paint: TextPaint?) {
        val old = paint!!.typeface
        val oldStyle = old?.style ?: 0
        paint.typeface = Typeface.create(typeface, oldStyle)
    }
}
