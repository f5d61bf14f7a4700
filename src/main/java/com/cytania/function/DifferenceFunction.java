/*
 * Difference blend: value[0] is the absolute gap between the two inputs, so 40 and 100 give 60
 * either way round.
 */
package com.cytania.function;

class DifferenceFunction extends ColorFunction {
    protected DifferenceFunction() {
        super(new Range[]{new Range(0, 255), new Range(0, 255)}, new Range[]{new Range(0, 255)});
    }

    @Override
    public final void compute(float[] value, float... input) {
        value[0] = Math.abs(input[0] - input[1]);
    }
}
