/*
 * Multiply blend: value[0] is a times b, so 0.5 and 0.5 give 0.25.
 */
package com.cytania.function;

class MultiplyFunction extends ColorFunction {

    @Override
    public final void compute(float[] value, float... input) {
        float a = input[0];
        float b = input[1];

        value[0] = a * b;
    }
}
