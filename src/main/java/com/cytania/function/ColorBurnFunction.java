/*
 * Color burn blend of inputs a and b, written to value[0].
 */
package com.cytania.function;

class ColorBurnFunction extends ColorFunction {

    @Override
    public final void compute(float[] value, float... input) {
        float a = input[0];
        float b = input[1];

        // Skips the division when b is not positive; a = 0.5, b = 0.8 gives 1 - 0.625 = 0.375.
        if (b > 0) {
            value[0] = 1 - Math.min(1, (1 - a) / b);
            return;
        }
        value[0] = 0;
    }
}
