/*
 * Writes the hardlight result of the two inputs into value[0].
 */
package com.cytania.function;

class HardLightFunction extends ColorFunction {

    @Override
    public final void compute(float[] value, float... input) {
        value[0] = hardlight(input[0], input[1]);
    }
}
