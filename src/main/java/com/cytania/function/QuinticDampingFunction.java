/*
 * Pulls each coordinate toward f's result near center, fading with weight (1 - d/distance)^5 until
 * it reaches zero at distance.
 */
package com.cytania.function;

/**
 * Quintic damping function - seam less connection of original values and values returned from function f.
 */
class QuinticDampingFunction extends DampingFunction {

    public QuinticDampingFunction(float[] threshold, float[] distance, IFunction f) {
        super(1, threshold, distance, f);
    }

    @Override
	public void compute(float[] value, float...coordinates) {
        f.compute(tmp, coordinates);
        int j = 0;
        for (float x : coordinates) {
            float d = Math.abs(center[j] - x);
            // Outside distance the coordinate passes through.
            if (d >= distance[j]) {
                value[j] = x;
                j++;
                continue;
            }
            // d/distance = 0.5 gives weight 0.03125, about 3% of f's shift.
            float v = (1 - (d / distance[j]));
            diff = ((tmp[j] - x) * (v * v * v * v * v));
            value[j++] = x + diff;
        }
    }
}
