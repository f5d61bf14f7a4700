/*
 * Moves each component toward the wrapped function's output with squared falloff from center; a
 * component at or beyond distance keeps its input.
 */
package com.cytania.function;

class QuadraticDamping extends DampingFunction {

    public QuadraticDamping(float[] center, float[] distance, IFunction f) {
        super(center, distance, f);
    }

    public void compute(float[] dst, float... src) {
        f.compute(tmp, src);
        for (int i = 0; i < src.length; i++) {
            float d = Math.abs(center[i] - src[i]);
            if ((d < distance[i])) {
                // For d=1 and distance=4, t=0.75 and tt=0.5625, giving 56% of the change.
                float t = 1 - d / distance[i];
                float tt = t * t;
                float diff = tmp[i] - src[i];
                dst[i] = src[i] + diff * tt;
            } else {
                dst[i] = src[i];
            }
        }
    }
}
