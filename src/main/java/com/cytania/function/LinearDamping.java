/*
 * Moves each component toward the wrapped function's output, weighted linearly by nearness to
 * center; at or past distance the input passes unchanged.
 */
package com.cytania.function;

class LinearDamping extends DampingFunction implements IFunction {

    LinearDamping(float[] center, float[] distance, IFunction f) {
        super(center, distance, f);
    }

    public void compute(float[] dst, float... src) {
        f.compute(tmp, src);
        for (int i = 0; i < src.length; i++) {
            float d = Math.abs(center[i] - src[i]);
            if ((d < distance[i])) {
                // For d=1 and distance=4, t=0.75, so the result moves 75% toward tmp.
                float t = 1 - d / distance[i];
                float delta = tmp[i] - src[i];
                dst[i] = src[i] + delta * t;
            } else {
                dst[i] = src[i];
            }
        }
    }
}
