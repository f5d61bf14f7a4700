/*
 * Lanczos weight with radius 3: sinc(t)*sinc(t/3) inside (-3, 3), 0 outside, and 1 at t=0, where
 * sinc would divide zero by zero.
 */
package com.cytania.reader.pro.filter;

public class LanczosFilter3 extends ResampleFilter {
    public LanczosFilter3() {
        super(3);
    }

    private final double sinc(double x) {
        return Math.sin(Math.PI * x) / (Math.PI * x);
    }

    @Override
    public final double compute(double t) {
        if (t == 0) {
            return 1;
        } else if (t <= -radius || t >= radius) {
            return 0;
        }
        return sinc(t) * sinc(t / radius);
    }
}
