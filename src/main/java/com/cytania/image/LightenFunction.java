/*
 * Brightens components by an amount set by in[0] alone: t1 = 1 - cbrt(in[0]), capped at 1. When
 * in[0] is 1 or more, t1 is not positive and the inputs are copied. Example: 0.125 becomes 0.1543.
 */
package com.cytania.image;

import com.cytania.function.IFunction;
import com.cytania.function.Range;

class LightenFunction implements IFunction {
	float[] domain = {0, 1};
	float[] range = {0, 1};

	public void compute(float[] out, float... in) {
		float t1 = (float) (1.0 - Math.pow(in[0], 1.0 / 3.0));
		if (t1 > 0) {
			for (int i = 0; i < in.length; i++) {
				float c = in[i];
				out[i] = Math.min(1, c + c * t1 * t1 * ((1 + (1 - t1 * t1 * t1)) * 0.5f));
			}
		} else {
			for (int i = 0; i < in.length; i++) {
				out[i] = in[i];
			}
		}
	}

	public Range[] getInputDomain() {
		return Range.toRange(domain);
	}

	public int getNumInputs() {
		return 3;
	}

	public int getNumOutputs() {
		return 3;
	}

	public Range[] getOutputRange() {
		return Range.toRange(range);
	}

}
