package com.cytania.image;

import com.cytania.function.Function;
import com.cytania.function.Range;

/**
 * Maps min..max linearly onto low..high; a clamp range, when given, bounds the result.
 */
class RescaleFunction extends Function {

	Range clamp;

	RescaleFunction(float min, float max, float low, float high, Range clamp) {
		super(new Range[]{new Range(min, max)}, new Range[]{new Range(low, high)});
		this.clamp = clamp;
	}

	public void compute(float[] out, float... in) {
		float v = interpolate(in[0], domain[0].min, domain[0].max, range[0].min, range[0].max);
		out[0] = clamp == null ? v : Math.max(clamp.min, Math.min(clamp.max, v));
	}
}
