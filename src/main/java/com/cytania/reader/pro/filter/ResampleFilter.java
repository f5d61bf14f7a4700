package com.cytania.reader.pro.filter;

public abstract class ResampleFilter {
    /**
     * Half-width of support; Lanczos subclasses return 0 at or beyond ±radius.
     */
    public final float radius;

    protected ResampleFilter(float radius) {
        this.radius = radius;
    }

    /**
     * @param distance distance to the center
     */
    public abstract double compute(double distance);
}
