/*
 * Text span that shifts the baseline by half of (ascent + descent) times a factor. It applies the
 * shift when measuring and when drawing, so layout and rendering agree.
 */
package com.cyvivex.core.util;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CenterVerticalSpan extends MetricAffectingSpan {
    private double baselineFactor = 1d;

    public CenterVerticalSpan() {
    }

    public CenterVerticalSpan(double baselineFactor) {
        this.baselineFactor = baselineFactor;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.baselineShift += computeBaselineShift(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.baselineShift += computeBaselineShift(tp);
    }

    private int computeBaselineShift(TextPaint p) {
        // ascent() is negative, so e.g. ascent -20 and descent 6 give (-14 / 2) * 1 = -7, raising
        // the text 7 pixels. The int cast truncates toward zero.
        return (int) (((p.ascent() + p.descent()) / 2) * baselineFactor);
    }
}
