/*
 * Computes a two-input Gaussian bump centred at (0.5, 0.5), giving one output that is 1 at the
 * centre and decays with distance.
 */
package com.cytania.function;

public class GaussFunction extends Function {
    private final float centerX = .5f;
    private final float centerY = .5f;
    private float sigma;
    private float twoSigmaSquared;

    public GaussFunction() {
        this(.5f);
    }

    public GaussFunction(float size) {
        super(new Range[]{new Range(0, 1), new Range(0, 1)}, new Range[]{new Range(0, 1)});

        // The size is treated as a full width, so the default 0.5 gives sigma 0.25.
        sigma = size * .5f;
        twoSigmaSquared = 2 * sigma * sigma;
    }

    @Override
    public void compute(float[] output, float... input) {
        float x = input[0];
        float y = input[1];
        float dx = centerX - x;
        float dy = centerY - y;
        output[0] = (float) Math.exp(-(dx*dx + dy*dy)/ twoSigmaSquared);
    }
}
