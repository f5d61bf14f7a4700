/*
 * Lighten blend: value[0] takes the larger of the two inputs, both declared, like the output, in 0
 * to 255.
 */
package com.cytania.function;

class LightenFunction extends ColorFunction {
    protected LightenFunction() {
        super(new Range[]{new Range(0, 255), new Range(0, 255)}, new Range[]{new Range(0, 255)});
    }

    @Override
    public final void compute(float[] value, float... input) {
        float a = input[0];
        float b = input[1];
        value[0] = Math.max(b, a);
    }
}
