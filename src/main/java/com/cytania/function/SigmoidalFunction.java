/*
 * Applies the logistic curve 1/(1+e^-x) elementwise from input into value, e.g. 0 gives 0.5 and 1
 * about 0.731.
 */
package com.cytania.function;

public class SigmoidalFunction extends Function {

    // m = 1, n = 1, Domain: [0, 1], Range: [0, 1]
    public SigmoidalFunction() {
        super(new Range[]{new Range(0, 1)}, new Range[]{new Range(0, 1)});
    }

    @Override
    public void compute(float[] value, float... input) {
        for (int i = 0; i < input.length; i++) {
            value[i] = (float) (1 / (1 + Math.exp(-input[i])));
        }
    }

}
