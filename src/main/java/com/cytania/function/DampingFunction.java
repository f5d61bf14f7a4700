package com.cytania.function;

/**
 * Blends the values of f into the input near center: the weight falls from 1 at center to 0 at
 * distance, so the result joins the input without a seam.
 */
abstract class DampingFunction extends Function {
    float[] center;
    float[] distance;
    IFunction f;
    /** The output of f. */
    float[] tmp;
    float diff;

    DampingFunction(float[] center, float[] distance, IFunction f) {
        this(center.length, center, distance, f);
    }

    /**
     * @param n number of channels
     */
    DampingFunction(int n, float[] center, float[] distance, IFunction f) {
        super(f.getInputDomain(), f.getOutputRange());
        this.center = center;
        this.distance = distance;
        this.f = f;
        tmp = new float[n];
    }
}
