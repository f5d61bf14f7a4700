/*
 * Rescales each input from its domain range onto a reversed 0..1 scale, so an input at max gives 0
 * and one at min gives 1.
 */
package com.cytania.function;

public class InverseFunction extends Function {

    public InverseFunction(Range[] domain) {
        super(domain, new Range[]{new Range(0f, 1f)});
    }

    @Override
    public void compute(float[] output, float... input) {
        for (int i = 0; i < input.length; i++) {
            float min = domain[i].min;
            float max = domain[i].max;
            output[i] = (max - input[i]) / (max - min);
        }
    }

}
