package com.cytania.function;

/**
 * The first input minus the second, not below 0.
 */
class SubFunction extends ColorFunction {
    protected SubFunction() {
        super(new Range[]{new Range(0, 255), new Range(0, 255)}, new Range[]{new Range(0, 255)});
    }

    @Override
    public final void compute(float[] value, float... input) {
        value[0] = Math.max(0, input[0] - input[1]);
    }
}
