/*
 * Pulls each input component toward the wrapped function's output with cubic falloff: full effect
 * at center, none at or beyond distance.
 */
package com.cytania.function;

class CubicDamping extends DampingFunction {

    public CubicDamping(float[] center, float[] distance, IFunction f) {
        super(center, distance, f);
    }

    public void compute(float[] dst, float... src) {
        // The whole mapped result lands in tmp before any component is mixed.
        f.compute(tmp, src);
        for (int i = 0; i < src.length; i++) {
            float d = Math.abs(center[i] - src[i]);
            if ((d < distance[i])) {
                // For d=1 and distance=4, t=0.75 and ttt≈0.42, so the result moves 42% toward tmp.
                float t = 1 - d / distance[i];
                float ttt = t * t * t;
                float diff = tmp[i] - src[i];
                dst[i] = src[i] + diff * ttt;
            } else {
                dst[i] = src[i];
            }
        }
    }
}
