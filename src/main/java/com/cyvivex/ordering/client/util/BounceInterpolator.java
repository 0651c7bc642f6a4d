/*
 * Maps animation progress v to 1 − e^(−v/decayFactor)·cos(frequency·v), which starts at 0 and
 * swings around 1 with shrinking amplitude, giving a damped bounce.
 */
package com.cyvivex.ordering.client.util;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
    private double decayFactor = 1.0f;
    private double frequency = 10.0f;

    public BounceInterpolator(double d, double i){
        decayFactor = d;
        frequency = i;
    }

    @Override
    public float getInterpolation(float v) {
        return (float)(-1 * Math.pow(Math.E, -v / decayFactor) * Math.cos(frequency * v) + 1);
    }
}
