/*
 * Color dodge blend of inputs a and b, written to value[0].
 */
package com.cytania.function;

class ColorDodgeFunction extends ColorFunction {

    @Override
    public final void compute(float[] value, float... input) {
        float a = input[0];
        float b = input[1];

        // Skips the division when b is 1 or more; a = 0.3, b = 0.5 gives min(1, 0.6) = 0.6.
        if (b < 1) {
            value[0] = Math.min(1, a / (1 - b));
            return;
        }
        value[0] = 1;
    }
}
