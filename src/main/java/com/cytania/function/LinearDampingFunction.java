package com.cytania.function;

/**
 * Linear damping function - seam less connection of original values and values
 * returned from function f.
 *
 */
class LinearDampingFunction extends DampingFunction implements IFunction {

    LinearDampingFunction(float[] threshold, float[] distance, IFunction f) {
        super(1, threshold, distance, f);
    }

    @Override
	public void compute(float[] value, float... coordinates) {
        f.compute(tmp, coordinates);
        int i = 0;
        for (float x : coordinates) {
            float d = Math.abs(center[i] - x);
            if (d >= distance[i]) {
                value[i] = x;
                i++;
                continue;
            }
            diff = ((tmp[i] - x) * (1 - (d / distance[i])));
            value[i] = x + diff;
            i++;
        }
    }
}
