package com.cytania.function;

/**
 * Hard light with the two inputs swapped: the first input decides multiply or screen.
 */
class OverlayFunction extends ColorFunction {

    @Override
    public final void compute(float[] value, float... input) {
        value[0] = hardlight(input[1], input[0]);
    }
}
