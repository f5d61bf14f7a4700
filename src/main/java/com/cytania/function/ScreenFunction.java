/*
 * Writes screen of the first two inputs into value[0] and ignores any further inputs.
 */
package com.cytania.function;

class ScreenFunction extends ColorFunction {

    @Override
    public final void compute(float[] value, float... input) {
        value[0] = screen(input[0], input[1]);
    }
}
