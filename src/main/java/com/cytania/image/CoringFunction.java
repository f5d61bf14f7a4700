package com.cytania.image;

import com.cytania.function.Function;
import com.cytania.function.Range;

/**
 * This function implement coring. First, compute difference between 2 values.
 * If difference is inside given range: high and low thresholds,
 * then multiply inputs by the difference and divide by high threshold.
 * If difference is above high threshold then inputs are passed unchanged.
 * If difference below low threshold then swap inputs and scale them by (1 - difference / low threshold)
 */
class CoringFunction extends Function {

	float lowThreshold = 4;
	float highThreshold = 7;

	protected CoringFunction() {
		super(new Range[]{new Range(0, 255)},
				new Range[]{new Range(0, 255)});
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
		// Differences from lowThreshold to highThreshold inclusive scale both inputs by d /
		// highThreshold, e.g. d = 5 gives 5/7.
		if (d >= lowThreshold && d <= highThreshold) {
			out[0] = in[0] * (d / highThreshold);
			out[1] = in[1] * (d / highThreshold);
			if (!enabled) {
				return;
			}
		}
		// With the defaults, d = 2 swaps the inputs and scales each by 1 - 2/4 = 0.5.
		if (d < lowThreshold) {
			out[0] = in[1] * (1 - d / lowThreshold);
			out[1] = in[0] * (1 - d / lowThreshold);
			if (!enabled) {
				return;
			}
		}
		out[0] = in[0];
		out[1] = in[1];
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
