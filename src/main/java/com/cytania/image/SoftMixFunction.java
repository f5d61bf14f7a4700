/*
 * Compares two values, and when they are closer than threshold it swaps them. The swapped values
 * are scaled by a gain of 1.3 − d/threshold.
 */
package com.cytania.image;

import com.cytania.function.Function;
import com.cytania.function.Range;

class SoftMixFunction extends Function {

	float threshold;

	protected SoftMixFunction(float threshold) {
		super(new Range[]{new Range(0, 255)},
				new Range[]{new Range(0, 255)});
		this.threshold = threshold;
	}

	public void compute(float[] out, float... in) {
		final boolean enabled = AbstractBufferedImageOp.enabled;

		float d = Math.abs(in[0] - in[1]);
		if (d == 0) {
			out[0] = in[0];
			out[1] = in[1];
			if (!enabled) {
				return;
			}
		}
		if (d < threshold) {
			// E.g. threshold 10 with inputs 50 and 46: d is 4 and the gain is 0.9, so out[0] is
			// 41.4 and out[1] is 45.
			out[0] = in[1] * (1.3f - d / threshold);
			out[1] = in[0] * (1.3f - d / threshold);
			if (!enabled) {
				return;
			}
		}


		out[0] = in[0];
		out[1] = in[0];
	}

	@Override
	public int getNumInputs() {
		return 2;
	}

	@Override
	public int getNumOutputs() {
		return 2;
	}
}
