/*
 * One Interpolator whose whole curve is set by the two constructor values.
 */
package com.drarinex.colorscreen.contacts;

import android.view.animation.Interpolator;

/**
 * Bounces around the end value: a cosine of the given frequency whose amplitude decays over the
 * given time constant, settling at 1.
 */
public class mybounceinterpolotor implements Interpolator {
    public double amplitude;
    public double frequency;

    public mybounceinterpolotor(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this gives -1*1*1+1 = 0. The swing shrinks by a factor of e every amplitude
        // units of time, so the output settles at 1.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
