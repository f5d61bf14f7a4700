package com.cytania.function;

/**
 * Darkens the first input where the second is below 0.5 and lightens it where it is above.
 */
class SoftlightFunction extends ColorFunction {

    @Override
    public final void compute(float[] value, float... input) {
        float a = input[0];
        float b = input[1];
        if (b <= 0.5f) {
            value[0] = a - (1 - (b + b)) * (a - a * a);
            return;
        }
        float d = a > 0.25f ? (float) Math.sqrt(a) : ((16 * a - 12) * a + 4) * a;
        value[0] = a + (b + b - 1) * (d - a);
    }
}
